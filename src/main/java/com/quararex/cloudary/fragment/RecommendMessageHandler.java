/*
 * Handles load requests for PromotionListFragment. With no network, it shows a full-page error
 * when the loader holds no items, or a short toast over the items already shown. With network,
 * codes 1 and 200 start a normal load, and 500 starts one with page set to 0 and loadingMore set.
 * Other codes do nothing.
 */
package com.quararex.cloudary.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.NetworkUtil;

final class RecommendMessageHandler implements Handler.Callback {

	final PromotionListFragment fragment;

	RecommendMessageHandler(PromotionListFragment recommendListFragment2) {
		fragment = recommendListFragment2;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!NetworkUtil.isNetworkAvailable(fragment.getActivity()
				.getApplicationContext())) {
			if (fragment.loader.getItems().size() == 0) {
				fragment.showStateMessage(
						fragment.getString(R.string.network_connection_error_please_check_settings),
						fragment.handler);
			} else {
				Toast.makeText(
						fragment.getActivity(),
						fragment.getString(R.string.network_connection_error_please_check_settings),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			switch (msg.what) {
			case 1:
			case 200:
				reload(false);
				break;

			case 500:
				reload(true);
				break;
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	private void reload(boolean isLoadMore) {
		if (isLoadMore)
			fragment.page = 0;
		fragment.loadingMore = isLoadMore;
		fragment.loader.startLoad(fragment.getActivity());
	}
}
