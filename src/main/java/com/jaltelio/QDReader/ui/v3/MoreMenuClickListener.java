package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.model.BookItem;
import com.quararex.cloudary.R;

/** The row menu of the fast books: read the book, or put it on the shelf. The tag is the row. */
class MoreMenuClickListener implements View.OnClickListener {
	private final FastBookActivity activity;

	MoreMenuClickListener(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissBookMenu();
		BookItem book = (BookItem) activity.topBookList.get((Integer) v.getTag());
		if (v.getId() == R.id.book_list_item_menu_read) {
			Intent intent = new Intent(activity, TextReadActivity.class);
			intent.putExtra("QDBookId", book.bookId);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.book_list_item_add_shelf) {
			activity.addBookToShelf(book.bookId, book.bookName, book.authorName, false, "", book.categoryName, 0);
		}
	}
}
