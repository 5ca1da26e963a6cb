package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import java.io.File;

/** Deletes the stored pictures (covers and the picture cache) off the UI thread; the handler reports it. */
class ImageClearClickListener implements View.OnClickListener {
	private final MoreActivity activity;

	ImageClearClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final MoreHandler handler = new MoreHandler(activity);
		final String[] dirs = { activity.app.getFileCache().getCoverDir(), activity.app.getFileCache().getCachePath() };
		activity.submitTask(new Runnable() {
			@Override
			public void run() {
				for (String dir : dirs) {
					File[] files = new File(dir).listFiles();
					for (int i = 0; files != null && i < files.length; i++) {
						if (files[i].isFile()) {
							files[i].delete();
						}
					}
				}
				handler.sendEmptyMessage(MoreHandler.MSG_IMAGES_CLEARED);
			}
		});
	}
}
