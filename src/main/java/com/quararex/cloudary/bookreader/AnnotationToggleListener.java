/*
 * Opens the digest dialog for the decorator's current digest, then dismisses the digest popup, in
 * that order.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

final class AnnotationToggleListener implements View.OnClickListener {
	final BookReaderPageDecorator decorator;

	AnnotationToggleListener(BookReaderPageDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public final void onClick(View view) {
		BookReaderPageDecorator.showDigestDialog(this.decorator, this.decorator.digest);
		this.decorator.dismissDigestPopup();
	}
}
