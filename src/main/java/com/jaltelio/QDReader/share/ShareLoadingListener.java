package com.jaltelio.QDReader.share;

import android.graphics.Bitmap;
import android.view.View;

import com.sina.weibo.sdk.openapi.StatusesAPI;

/** The post is ready: its picture and text show, and the send button posts it to Weibo. */
class ShareLoadingListener implements ShareHelper.LoadListener {
	private final ShareToSinaSSOActivity activity;

	ShareLoadingListener(ShareToSinaSSOActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(String url, Object data) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (data instanceof Bitmap) {
			activity.bookBitmap = (Bitmap) data;
			activity.bookImage.setImageBitmap(activity.bookBitmap);
		}
		activity.contentEdit.setText(activity.shareContent);
		activity.sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.statusesApi == null) {
					activity.statusesApi = new StatusesAPI(activity.accessToken);
				}
				String content = activity.contentEdit.getText().toString();
				ShareToSinaSSOActivity.getLoadingDialog(activity).show();
				if (activity.bookBitmap != null) {
					activity.statusesApi.upload(content, activity.bookBitmap, null, null,
							ShareToSinaSSOActivity.getRequestListener(activity));
				} else {
					activity.statusesApi.update(content, null, null, ShareToSinaSSOActivity.getRequestListener(activity));
				}
			}
		});
	}
}
