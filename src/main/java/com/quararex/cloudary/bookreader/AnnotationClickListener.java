/*
 * Clears the page's text selection and closes the selection menu, then opens the digest dialog for
 * the decorator's current digest. Finally it records an annotation-button statistic keyed by book
 * id and the current chapter id.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import unnamed.StatPreference;

final class AnnotationClickListener implements View.OnClickListener {
	final BookReaderPageDecorator decorator;

	AnnotationClickListener(BookReaderPageDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public final void onClick(View view) {
		this.decorator.clearSelection();
		this.decorator.dismissSelectMenu();
		BookReaderPageDecorator.showDigestDialog(this.decorator, this.decorator.digest);
		
		String bookId = this.decorator.pageModel.bookIdText;
		// Appending an empty string turns the chapter id into the String that the statistics call
		// takes.
		String chapterId = this.decorator.pageModel.getCurrentChapterId() + "";
		StatPreference.getInstance();
		StatPreference.recordChapterDetail(bookId, chapterId,
				"btn_operationAnnotation");
	}
}
