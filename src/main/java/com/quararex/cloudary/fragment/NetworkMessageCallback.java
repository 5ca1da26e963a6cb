package com.quararex.cloudary.fragment;

/**
 * Displays an error toast when no network is available, otherwise kicks off
 * the category reload pipeline.
 */
final class NetworkMessageCallback implements android.os.Handler.Callback {
	final com.quararex.cloudary.fragment.BookListFragment fragment;

	NetworkMessageCallback(
			com.quararex.cloudary.fragment.BookListFragment p_bookListFragment) {
		fragment = p_bookListFragment;
	}

	@Override
	public final boolean handleMessage(final android.os.Message msg) {
		final boolean isNetworkOk = com.quararex.cloudary.util.NetworkUtil
				.isNetworkAvailable(fragment.getActivity());
		if (isNetworkOk) {
			switch (msg.what) {
			// Codes 200 and 1 both reload. Code 500 first resets the page index to 0 and then
			// reloads. Other codes do nothing.
			case 200:
			case 1: {
				fragment.dataSource.loadCategories(fragment.getActivity());
				break;
			}
			case 500: {
				com.quararex.cloudary.fragment.BookListFragment.resetPageIndex(fragment);
				fragment.dataSource.loadCategories(fragment.getActivity());
				break;
			}
			default:
				break;
			}
		} else {
			final boolean hasItems = fragment.dataSource.getCategories() != null &&
					fragment.dataSource.getCategories().size() != 0;
			// With categories already shown, a short toast is enough. Otherwise the message goes
			// to the empty view together with the retry handler.
			if (hasItems)
				android.widget.Toast.makeText(
						fragment.getActivity(),
						fragment.getString(com.quararex.cloudary.R.string.network_connection_error_please_check_settings),
						android.widget.Toast.LENGTH_SHORT).show();
			else {
				fragment.showStateMessage(
						fragment.getString(
								com.quararex.cloudary.R.string.network_connection_error_please_check_settings),
						fragment.handler);
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
