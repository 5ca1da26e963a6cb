/*
 * Copies text for the selection menu: it records a copy statistic and puts text on the clipboard.
 * It then shows a toast and ends the selection. The range comes from the free selection's start
 * and end points, or, when a digest is open, from the first two segment points of that note.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.PointF;
import android.text.ClipboardManager;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.StatPreference;

final class CopyClickListener implements View.OnClickListener {
	final BookReaderPageDecorator decorator;

	CopyClickListener(BookReaderPageDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public final void onClick(View view) {
		String bookId = this.decorator.pageModel.bookIdText;
		String chapterId = this.decorator.pageModel.getCurrentChapterId() + "";

		StatPreference.getInstance();
		StatPreference.recordChapterDetail(bookId, chapterId,
				"btn_operationCopy");

		// Uses the legacy android.text ClipboardManager obtained through the "clipboard" system
		// service.
		ClipboardManager clipboard = (ClipboardManager) this.decorator.activity
				.getSystemService("clipboard");
		// With no digest, the live selection handles give the character range.
		if (this.decorator.digest == null) {
			int start = this.decorator.pageLayout.getCharIndexAt(this.decorator.startPoint);
			int end = this.decorator.pageLayout.getCharIndexAt(this.decorator.endPoint);
			clipboard.setText(BookReaderPageDecorator.getSelectedText(this.decorator, start, end));
		} else {
			try {
				// The list must hold at least two PointF entries; the first is taken as the start
				// and the second as the end. On an encoding error only the stack trace is printed
				// and the clipboard is left unchanged, but the toast and endSelection still run.
				ArrayList points = this.decorator.pageLayout.findNoteSegments(
						this.decorator.digest, this.decorator.activity.getPageProvider());
				int start = this.decorator.pageLayout.getCharIndexAt((PointF) points.get(0));
				int end = this.decorator.pageLayout.getCharIndexAt((PointF) points.get(1));
				clipboard.setText(BookReaderPageDecorator.getSelectedText(this.decorator, start, end));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		UiUtil.showToastInApp(this.decorator.activity.getResources().getString(
				R.string.bookreader_digest_copy), 0);
		// Runs after every copy, whether or not the clipboard was set.
		this.decorator.endSelection(true);
	}
}
