package com.jaltelio.QDReader.ui.v3;

import android.graphics.Bitmap;
import android.view.View;

import com.jaltelio.QDReader.AppConfig.BitmapHelper;

/** A gallery page's cover: the page shows once its cover has loaded (or failed). */
class CoverLoadCallback extends BitmapHelper.ImageRequest {
	private final FastBookActivity activity;
	private final View page;

	CoverLoadCallback(FastBookActivity activity, View page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		loading = false;
		page.setVisibility(View.VISIBLE);
	}
}
