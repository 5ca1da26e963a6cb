/*
 * Task that loads the top list for TwoPaneListFragment's right pane. doInBackground requests the
 * top lists through ApiClient and keeps any exception in the inherited error field. onPostExecute
 * clears the controller's loading flag. Then, if the fragment is still added, it stores a
 * successful list in topListLoader, refreshes rightListAdapter and hands the outcome to
 * handleLoadResult.
 */
package com.quararex.cloudary.fragment;

import com.quararex.cloudary.basetype.JsonResponse;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class TopListTask extends GetTopListTask {

	final TwoPaneListFragment owner;

	@Override
	protected final void onPostExecute(Object result) {
		showTopList((PageResult) result);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadTopList();
	}

	public TopListTask(TwoPaneListFragment act, TwoPaneListFragment listener) {
		super(act, listener);
		this.owner = act;
	}

	@Override
	protected final PageResult loadTopList() {
		Logger.getInstance().debug(owner.tag, "GetTopListTask doInBackground");

		PageResult result = null;

		try {
			subjects = RequestFactory.getListWithNtop();
			result = ApiClient.getInstance().requestTopLists(subjects, false);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	@Override
	protected final void showTopList(PageResult result) {
		Logger.getInstance().debug(owner.tag, "GetTopListTask onPostExecute");
		// The reset comes before the isAdded check, so a later load can start even if the fragment
		// was detached in the meantime.
		owner.topListLoader.reset();

		if (owner.isAdded()) {
			Exception ex = error;

			// 如果得到的返回值不为null，即返回的网络数据不为null
			// 判断返回的网络数据内容，若为成功，则刷新ListView内容
			if (result != null) {
				JsonResponse response = result.getResponse();
				if (response != null) {
					if (response.isSuccess()) {
						// Success needs both isSuccess and code 0. Otherwise, or when the page has
						// no item list, the previous list is kept.
						boolean success = false;
						if (response.isSuccess()) {
							if (response.code == 0) {
								success = true;
							}
						}
						if (success) {
							if (result.hasItemList()) {
								ArrayList list = result.getItems();
								owner.topListLoader.setList(list);
								owner.rightListAdapter.setItems(owner.topListLoader
										.getList());
								owner.rightListAdapter.notifyDataSetChanged();
							}

						}
					}
				}
			}
			// 弹出错误提示
			if (owner.topListLoader.getList() != null && ex != null) {
				ErrorToastUtil.showNetworkError(owner.getActivity(), ex);
			}
			owner.handleLoadResult(owner.topListLoader.getList(), error,
					owner.rightHandler);
		}
	}
}
