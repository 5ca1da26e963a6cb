/*
 * Handler callback for RecommendListFragment. Without a network it reports the problem as a state
 * message when no items are loaded, or as a short toast otherwise. With a network, codes 200 and 1
 * start a normal load, code 500 resets paging and then loads, and any other code is ignored. It
 * always returns false, so the Handler still calls its own handleMessage afterwards.
 */
package com.quararex.cloudary.fragment;

/**
 * Checks network availability, then triggers or resets the appropriate load
 * mode based on the requested message type.
 */
final class RecommendMessageCallback implements android.os.Handler.Callback {
	final com.quararex.cloudary.fragment.RecommendListFragment fragment;

	RecommendMessageCallback(
			com.quararex.cloudary.fragment.RecommendListFragment p_bookListFragment) {
		fragment = p_bookListFragment;
	}

	/**
	 * With failed true, setting page to 0 makes the task fetch page 1 and the loader clear its old
	 * items. loadFailed is recorded either way, but the loader skips the load if one is already
	 * running.
	 */
	private void setLoadState(boolean failed) {
		if (failed) {
			fragment.page = 0;
		}
		fragment.loadFailed = failed;
		final com.quararex.cloudary.fragment.RecommendListLoader loader = fragment.dataLoader;
		fragment.getActivity();
		loader.loadRecommendations();
	}

	@Override
	public final boolean handleMessage(final android.os.Message msg) {
		final boolean isNetworkOk = com.quararex.cloudary.util.NetworkUtil
				.isNetworkAvailable(fragment.getActivity()
						.getApplicationContext());
		if (!isNetworkOk) {
			if (fragment.dataLoader.getItems().size() == 0) {
				fragment.showStateMessage(
						fragment.getString(com.quararex.cloudary.R.string.network_connection_error_please_check_settings),
						fragment.handler);
			} else {
				android.widget.Toast
						.makeText(
								fragment.getActivity(),
								fragment.getString(com.quararex.cloudary.R.string.network_connection_error_please_check_settings),
								android.widget.Toast.LENGTH_SHORT).show();
			}
		} else {
			switch (msg.what) {
			case 200:
			case 1: {
				setLoadState(false);
				break;
			}
			case 500: {
				setLoadState(true);
				break;
			}
			default:
				break;
			}
		}
		return false;
	}

}
