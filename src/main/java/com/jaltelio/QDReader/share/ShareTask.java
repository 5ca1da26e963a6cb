package com.jaltelio.QDReader.share;

import com.jaltelio.QDReader.common.UrlConstants;

/**
 * Prepares the Weibo post: its title and text from the book, and the picture it carries (the
 * image given, else the book's cover), which the loading listener receives.
 */
class ShareTask implements Runnable {
	private final ShareToSinaSSOActivity activity;

	ShareTask(ShareToSinaSSOActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.shareTitle = ShareHelper.getShareText(activity, activity.bookName, activity.hasBookName);
		activity.shareContent = activity.hasBookName
				? activity.shareTitle + " " + ShareHelper.buildShareUrl(String.valueOf(activity.bookId), null)
				: activity.imageUrl;
		String picture = activity.imageUrl;
		if (activity.hasBookName && (picture == null || picture.length() == 0)) {
			picture = UrlConstants.COVER_URL + "bookid=" + activity.bookId;
		}
		if (picture != null && picture.length() > 0) {
			activity.holder.loadUrl(picture);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.holder.listener.onLoaded(null, null);
				}
			});
		}
	}
}
