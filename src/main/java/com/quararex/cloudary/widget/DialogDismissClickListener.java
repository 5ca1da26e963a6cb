/*
 * Closes the held BookReaderChangedChapterDialog on any click.
 */
package com.quararex.cloudary.widget;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	final BookReaderChangedChapterDialog dialog;

	DialogDismissClickListener(BookReaderChangedChapterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
