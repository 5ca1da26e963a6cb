package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.BookStoreSearchActivity;
import com.quararex.cloudary.R;

/** The shelf's top bar, drawer header, edit bar and guide buttons. */
class ClickListener implements View.OnClickListener {
	private final BooksViewActivity activity;

	ClickListener(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_top_more) {
			activity.showMoreMenu();
		} else if (id == R.id.main_top_search) {
			activity.startActivity(new Intent(activity, BookStoreSearchActivity.class));
		} else if (id == R.id.main_top_textview) {
			if (activity.slidingPaneLayout.isPaneOpen()) {
				activity.slidingPaneLayout.closePane();
			} else {
				activity.slidingPaneLayout.openPane();
			}
		} else if (id == R.id.left_drawer_img || id == R.id.left_drawer_nickname) {
			if (!BooksViewActivity.isLoggedIn()) {
				activity.goToLogin();
			}
		} else if (id == R.id.main_top_cancel || id == R.id.main_edit_cancel_sharebookstore) {
			activity.restoreNormalViews();
			activity.clearAndRefreshList();
		} else if (id == R.id.main_edit_ok) {
			activity.onShareClicked();
		} else if (id == R.id.bookstore_popupwindow_click_btn) {
			activity.dismissGuide01();
		}
	}
}
