/*
 * Handler callback that starts loading the first list when message 1 or 500 arrives and the
 * network is available.
 */
package com.quararex.cloudary.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.NetworkUtil;

final class LoadHandlerCallback implements Handler.Callback {

	final TwoPaneListFragment owner;
	
	LoadHandlerCallback(TwoPaneListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// When offline and no first list exists yet, the empty view shows the network error with
		// leftHandler as state 1; once a list exists, a toast is shown instead. Returning false on
		// every path lets the Handler's own handleMessage run as well.
		if (!NetworkUtil.isNetworkAvailable(owner.getActivity())) {
			if (owner.mFirstListLoader.getList() == null) {
				owner.showDataState(owner.getString(R.string.network_connection_error_please_check_settings),
						owner.leftHandler, 1);
			} else {
				Toast.makeText(
						owner.getActivity(),
						owner.getString(R.string.network_connection_error_please_check_settings),
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		switch (msg.what) {
		case 1:
		case 500:
			owner.mFirstListLoader.load(owner);
			break;
		}
		return false;
	}
}
