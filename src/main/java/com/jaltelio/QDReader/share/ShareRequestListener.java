package com.jaltelio.QDReader.share;

import android.widget.Toast;

import com.quararex.cloudary.R;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/** Answer of the Weibo post: counted and closed on success, else the failure shows. */
class ShareRequestListener implements RequestListener {
	private final ShareToSinaSSOActivity activity;

	ShareRequestListener(ShareToSinaSSOActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String response) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareToSinaSSOActivity.getLoadingDialog(activity).dismiss();
				Toast.makeText(activity, activity.getString(R.string.fenxiang_chenggong), Toast.LENGTH_SHORT).show();
				ShareHelper.onShareSuccess();
				activity.finish();
			}
		});
	}

	@Override
	public void onWeiboException(WeiboException e) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareToSinaSSOActivity.getLoadingDialog(activity).dismiss();
				Toast.makeText(activity, activity.getString(R.string.fenxiang_shibai), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
