package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.model.CategoryItem;

/** A row's delete icon (its tag is the row) asks to delete the category. */
class DeleteCategoryClickListener implements View.OnClickListener {
	private final BookShelfManager manager;

	DeleteCategoryClickListener(BookShelfManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		manager.confirmDeleteCategory((CategoryItem) manager.categories.get((Integer) v.getTag()));
	}
}
