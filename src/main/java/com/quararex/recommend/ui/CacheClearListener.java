/*
 * On click, deletes each entry directly inside the activity's cache directory. It then posts a
 * notification through the activity with a fixed progress text.
 */
package com.quararex.recommend.ui;

import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

final class CacheClearListener implements OnClickListener {

	final TestActivity mActivity;

	CacheClearListener(final TestActivity activity) {
		mActivity = activity;
	}

	@Override
	public final void onClick(final View v) {
		File cacheDir = mActivity.getCacheDir();
		File[] f = cacheDir.listFiles();
		for (File _f : f) {
			_f.delete();
		}

		mActivity.showNotification("sdfdf");
	}
}
