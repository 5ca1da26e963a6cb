package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.view.BookListHelper;

import org.json.JSONObject;

/**
 * The channel's first page has arrived; its parameters carry the channel's tabs ("Channels":
 * [{"TabId","Name"}..]), which are built once.
 */
class ChannelLoadListener implements BookListHelper {
	private final NewChannelActivity activity;

	ChannelLoadListener(NewChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setData(JSONObject filterParams) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (activity.channels == null && filterParams != null && filterParams.optJSONArray("Channels") != null) {
			activity.channels = filterParams.optJSONArray("Channels");
			activity.handler.sendEmptyMessage(ChannelHandler.MSG_CHANNELS);
		}
	}
}
