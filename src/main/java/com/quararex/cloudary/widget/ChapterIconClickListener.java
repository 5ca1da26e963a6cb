package com.quararex.cloudary.widget;

import android.view.View;
import android.widget.ImageView;

/**
 * Same as ChapterImageClickListener: passes the held image, not v, to toggleNoAlert.
 */
final class ChapterIconClickListener implements View.OnClickListener {
	final ImageView image;

	ChapterIconClickListener(ImageView image) {
		this.image = image;
	}

	@Override
	public final void onClick(View v) {
		BookReaderChangedChapterDialog.toggleNoAlert(image);
	}
}
