package com.jaltelio.QDReader.ui.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.R;

/** The new version's package has been downloaded: the update mark goes and the user is told. */
class DownloadReceiver extends BroadcastReceiver {
	private final MoreActivity activity;

	DownloadReceiver(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateRedPoint.setVisibility(View.GONE);
		activity.showToast(activity.getString(R.string.v3_more_update_downloaded));
	}
}
