package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.BookStoreSearchActivity;
import com.jaltelio.QDReader.ui.v3.FilterActivity;
import com.quararex.cloudary.R;

/** The store title's buttons: filter, search, the overflow menu, back and the reader preference. */
class ButtonClickListener implements View.OnClickListener {
	private final BookStoreTitleView view;

	ButtonClickListener(BookStoreTitleView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bookstore_filter_btn) {
			Intent intent = new Intent(view.activity, FilterActivity.class);
			intent.putExtra("name", view.activity.getString(R.string.v3_filter_title));
			view.activity.startActivity(intent);
		} else if (id == R.id.bookstore_search_btn) {
			view.activity.startActivity(new Intent(view.activity, BookStoreSearchActivity.class));
		} else if (id == R.id.bookstore_menu_btn) {
			view.showOverflowMenu();
		} else if (id == R.id.bookstore_back) {
			view.activity.onBackPressed();
		} else if (id == R.id.boy_or_girl) {
			view.showGenderPreference();
		}
	}
}
