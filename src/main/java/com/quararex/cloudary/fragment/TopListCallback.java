/*
 * Handles load requests for the middle tab of ThreeTabListFragment. With no network, it shows an
 * error state routed through the middle handler when the middle list is still null, or a short
 * toast when one exists. Otherwise message codes 1 and 500 both start the middle loader, and any
 * other code is ignored.
 */
package com.quararex.cloudary.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.NetworkUtil;

final class TopListCallback implements Handler.Callback {
	final ThreeTabListFragment owner;

	TopListCallback(ThreeTabListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (!NetworkUtil.isNetworkAvailable(this.owner.application)) {
			if (this.owner.middleLoader.getList() == null) {
				this.owner.showDataState(this.owner
						.getString(R.string.network_connection_error_please_check_settings),
						this.owner.middleHandler,
						1);
			} else {
				Toast.makeText(
						this.owner.getActivity(),
						this.owner
								.getString(R.string.network_connection_error_please_check_settings),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			switch (msg.what) {
			case 1:
			case 500:
				this.owner.middleLoader.load();
				break;
			}
		}
		return false;
	}
}
