package com.jaltelio.QDReader.ui.GroupActivity;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * The five tab buttons of the book store select their page.
 */
class TabClickListener implements View.OnClickListener {
	private final BookStoreActivity activity;

	TabClickListener(BookStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bookstore_btn1) {
			activity.selectTab(0);
		} else if (id == R.id.bookstore_btn2) {
			activity.selectTab(1);
		} else if (id == R.id.bookstore_btn3) {
			activity.selectTab(2);
		} else if (id == R.id.bookstore_btn4) {
			activity.selectTab(3);
		} else if (id == R.id.bookstore_btn5) {
			activity.selectTab(4);
		}
	}
}
