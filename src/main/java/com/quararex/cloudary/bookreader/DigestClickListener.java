/*
 * Toggles a digest on the page. When the digest button shows the delete label, it updates the
 * digest in the database and removes it from the page's note list. Otherwise it creates and saves
 * a note from the current selection. Either way it redraws the page into the buffer canvas and
 * closes the selection menu.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.database.DatabaseUtil;

import unnamed.StatPreference;

final class DigestClickListener implements View.OnClickListener {
	final BookReaderPageDecorator decorator;

	DigestClickListener(BookReaderPageDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public final void onClick(View view) {
		String bookId = this.decorator.pageModel.bookIdText;
		String chapterId = this.decorator.pageModel.getCurrentChapterId() + "";
		StatPreference.getInstance();
		StatPreference.recordChapterDetail(bookId, chapterId,
				"btn_operationDigest");
		// The mode is chosen by comparing the button's current text with the delete string, so the
		// button label must be kept in step with the state.
		if (this.decorator.digestButton.getText().equals(
				this.decorator.activity.getString(R.string.txt_del_book))) {
			// A null digest skips the database and list update, but the page is still redrawn.
			if (this.decorator.digest != null) {
				DatabaseUtil.updateDigest(this.decorator.digest);
				this.decorator.pageModel.getNoteList().remove(this.decorator.digest);
			}
			this.decorator.pageLayout.drawPageContent(this.decorator.bufferCanvas,
					this.decorator.pageModel);
			// postInvalidate schedules the redraw through the view's message queue instead of
			// redrawing at once.
			this.decorator.postInvalidate();
			this.decorator.dismissSelectMenu();
		} else {
			// The note is created with empty text from the digest and both selection points, then
			// saved with false as the second argument.
			this.decorator.activity.getPageProvider()
					.saveNote(this.decorator.activity
							.getPageProvider().createNote("",
									this.decorator.digest, this.decorator.startPoint,
									this.decorator.endPoint), false);
			this.decorator.pageLayout.drawPageContent(this.decorator.bufferCanvas,
					this.decorator.pageModel);
			this.decorator.clearSelection();
			this.decorator.dismissSelectMenu();
		}
	}
}
