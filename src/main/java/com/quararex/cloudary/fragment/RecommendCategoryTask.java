/*
 * Loads the right tab's category list in the background and applies it to ThreeTabListFragment. It
 * reuses LeftTabListTask's categories and error fields, overriding the fetch and result steps to
 * request its own category id and to write into rightLoader and rightAdapter. On completion it
 * marks the loader idle first, then, only if the fragment is still attached, stores the items, may
 * show a network error toast and updates the error and list views.
 */
package com.quararex.cloudary.fragment;

import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.Logger;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;
import com.quararex.cloudary.basetype.JsonResponse;

final class RecommendCategoryTask extends LeftTabListTask {
	final ThreeTabListFragment owner3;
	private int categoryId = 2;
	RecommendCategoryTask(ThreeTabListFragment owner) {
		super(owner);
		this.owner3 = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
        return this.fetchCategories();
	}

	@Override
	protected final PageResult fetchCategories() {
		Logger.getInstance().debug(owner3.tag, "GetCategoryListTask doInBackground");
		PageResult result = null;
        try {
        	// The field starts at 2 but is overwritten here, so every request uses this id.
        	categoryId = 6569;
        	this.categories = RequestFactory.getCategoryWithNtop(categoryId);
            result = ApiClient.getInstance().requestCategories(this.categories);
        }
        catch(Exception e) {
            this.error = e;
        }
        return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.handleCategories((PageResult)result);
	}
	
	@Override
	protected final void handleCategories(PageResult result)
	{
		Logger.getInstance().debug(owner3.tag, "GetTopListTask onPostExecute");
		owner3.rightLoader.markIdle();
		if (owner3.isAdded()) {
            boolean success = false;
            Exception error0 = this.error;
            
            if (result != null) {
                JsonResponse response = result.getResponse();
                success = response != null && response.isSuccess();
                
                // A result counts only when the response exists, reports success and has code 0; a
                // missing response leaves success false.
                success &= success && response.code == 0;
                if (success) {
                	if (result.hasItemList())
                	{
                		owner3.rightLoader.setList(result.getItems());
                		owner3.rightAdapter.setItems(owner3.rightLoader.getList());
                        owner3.rightAdapter.notifyDataSetChanged();
                	}                   
                }
            }
            // The toast shows only when an earlier list is still on screen and this fetch threw.
            if (owner3.rightLoader.getList() != null && error0 != null) {
            	ErrorToastUtil.showNetworkError(owner3.application, error0);
            }
            
            owner3.showErrorView();
            owner3.handleLoadResult(owner3.rightLoader.getList(),
                    this.error, owner3.rightHandler);
		}
	}
}
