package com.quararex.cloudary.fragment;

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
final class MiddleTabListTask extends LeftTabListTask {
	/**
	 * Middle-tab task, request argument 2. It keeps its own owner2 and error2, so the superclass's
	 * error field stays null here.
	 */
	final ThreeTabListFragment owner2;
	ArrayList topList;
	Exception error2;

	MiddleTabListTask(ThreeTabListFragment owner) {
		super(owner);
		this.owner2 = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
        return this.fetchCategories();
	}

	/**
	 * Replaces the superclass fetch entirely. Exceptions land in error2, and handleCategories
	 * reads that field.
	 */
	@Override
	protected final PageResult fetchCategories() {
		PageResult result = null;
        try {
        	this.topList = RequestFactory.getCategoryWithNtop(2);
            result = ApiClient.getInstance().requestCategories(this.topList);
        }
        catch(Exception e) {
            this.error2 = e;
        }
        return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.handleCategories((PageResult)result);
	}
	
	@Override
	protected final  void handleCategories(PageResult result)
	{
		// The middle loader is freed even if the fragment is no longer added.
		owner2.middleLoader.markIdle();
		if (owner2.isAdded()) {
            boolean success = false;
            Exception error0 = this.error2;
            
            if (result != null) {
                JsonResponse response = result.getResponse();
                success = response != null && response.isSuccess();
                success &= success && response.code == 0;
                // Only code 0 with an item list updates the middle list. Otherwise the earlier
                // list stays.
                if (success) {
                	if (result.hasItemList())
                	{
                		owner2.middleLoader.setList(result.getItems());
                		owner2.middleAdapter.setItems(owner2.middleLoader.getList());
                        owner2.middleAdapter.notifyDataSetChanged();
                	}                   
                }
            }
            // Toast only when an earlier middle list exists alongside an error.
            if (owner2.middleLoader.getList() != null && error0 != null) {
            	ErrorToastUtil.showNetworkError(owner2.application, error0);
            }
            
            // Runs on every completion regardless of success.
            owner2.showErrorView();
            owner2.handleLoadResult(owner2.middleLoader.getList(),
                    this.error2, owner2.middleHandler);
		}
	}

	@Override
	protected final void onCancelled() {
		Logger.getInstance().debug(owner2.tag, "GetTopListTask onCancelled");
	}
}
