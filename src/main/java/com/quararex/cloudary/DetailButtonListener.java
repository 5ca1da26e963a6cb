package com.quararex.cloudary;

import android.view.View;

/**
 * Buttons of the book detail page: more, read now, add to shelf, buy, free authorisation and
 * send comment.
 */
final class DetailButtonListener implements View.OnClickListener {
	final PageBookDetail page;

	DetailButtonListener(PageBookDetail pageBookDetail) {
		page = pageBookDetail;
	}

	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.bookdetail_more_layout) {
			page.toggleDescription();
		} else if (page.book == null && id != R.id.bookdetail_comment_send) {
			// Nothing to act on until the book has loaded.
			return;
		} else if (id == R.id.bookdetail_read) {
			page.readNow();
		} else if (id == R.id.bookdetail_add_shelf) {
			page.addToShelf();
		} else if (id == R.id.bookdetail_buy) {
			page.startOrder();
		} else if (id == R.id.bookdetail_free_auth) {
			page.getFreeAuth();
		} else if (id == R.id.bookdetail_comment_send) {
			page.sendComment();
		}
	}
}
