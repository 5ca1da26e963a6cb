package com.quararex.cloudary.fragment;

import android.os.AsyncTask;

import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;
import com.quararex.cloudary.basetype.JsonResponse;

/**
 * 读取目录列表
 */
class LeftTabListTask extends AsyncTask {
	/**
	 * Fetches the left tab's list (request argument 1) off the UI thread and stores it in
	 * leftLoader and leftAdapter. Subclasses override the fetch and handle steps for the other
	 * tabs.
	 */
	final ThreeTabListFragment owner;
	ArrayList categories;
	Exception error;

	LeftTabListTask(ThreeTabListFragment owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		Logger.getInstance().debug(owner.tag, "GetTopListTask onPreExecute");
		owner.showLoadingView();
	}

	@Override
	protected Object doInBackground(Object[] params) {
        return this.fetchCategories();
	}

	/**
	 * An exception is kept in error and null is returned, so handleCategories sees both.
	 */
	protected PageResult fetchCategories() {
		Logger.getInstance().debug(owner.tag, "GetCategoryListTask doInBackground");
		PageResult result = null;
        try {
        	this.categories = RequestFactory.getCategoryWithNtop(1);
            result = ApiClient.getInstance().requestCategories(this.categories);
        }
        catch(Exception e) {
            this.error = e;
        }
        return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleCategories((PageResult)result);
	}
	
	protected void handleCategories(PageResult result)
	{
		Logger.getInstance().debug(owner.tag, "GetTopListTask onPostExecute");
		// Runs before the isAdded check, so a detached fragment still frees the loader for the
		// next load().
		owner.leftLoader.markIdle();
		if (owner.isAdded()) {
            boolean success = false;
            Exception error0 = this.error;
            
            if (result != null) {
                JsonResponse response = result.getResponse();
                success = response != null && response.isSuccess();
                success &= success && response.code == 0;
                // Only a successful response with code 0 and an item list replaces the list.
                // Anything else keeps the previous list.
                if (success) {
                	if (result.hasItemList())
                	{
                		owner.leftLoader.setList(result.getItems());
                		owner.leftAdapter.setItems(owner.leftLoader.getList());
                        owner.leftAdapter.notifyDataSetChanged();
                	}                   
                }
            }
            // The network toast appears only when an older list is still shown. With no list,
            // handleLoadResult receives null and the error.
            if (owner.leftLoader.getList() != null && error0 != null) {
            	ErrorToastUtil.showNetworkError(owner.application, error0);
            }
            
            // Called after every finished request, whether it succeeded or not.
            owner.showErrorView();
            owner.handleLoadResult(owner.leftLoader.getList(),
                    this.error, owner.leftHandler);
		}
	}

	@Override
	protected void onCancelled() {
		Logger.getInstance().debug(owner.tag, "GetTopListTask onCancelled");
	}
}
