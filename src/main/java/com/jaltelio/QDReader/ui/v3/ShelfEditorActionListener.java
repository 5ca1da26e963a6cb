package com.jaltelio.QDReader.ui.v3;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's done key in the new category's field adds it, like the add button. */
class ShelfEditorActionListener implements TextView.OnEditorActionListener {
	private final BookShelfManager manager;

	ShelfEditorActionListener(BookShelfManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		BookShelfManager.getAddBtn(manager).performClick();
		return true;
	}
}
