package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/** A book's menu on the offer screen: read it, or put it on the shelf. The tag is the row. */
class ItemMenuListener implements View.OnClickListener {
	private final FreeLimitDetailsActivity activity;

	ItemMenuListener(FreeLimitDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		JSONObject book = activity.bookList.optJSONObject((Integer) v.getTag());
		activity.dismissMenu();
		if (book == null) {
			return;
		}
		if (v.getId() == R.id.book_list_item_menu_read) {
			Intent intent = new Intent(activity, TextReadActivity.class);
			intent.putExtra("QDBookId", book.optInt("BookId"));
			activity.startActivity(intent);
		} else if (v.getId() == R.id.book_list_item_add_shelf) {
			activity.addBookToShelf(book.optInt("BookId"), book.optString("BookName"), book.optString("AuthorName"), false,
					"", book.optString("CategoryName"), book.optInt("WordsCount"));
		}
	}
}
