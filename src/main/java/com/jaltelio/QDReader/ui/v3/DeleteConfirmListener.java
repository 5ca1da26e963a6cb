package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.model.CategoryItem;
import com.quararex.cloudary.R;

/** Deletes the confirmed (empty) category and reads the categories again. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final BookShelfManager manager;
	private final CategoryItem item;

	DeleteConfirmListener(BookShelfManager manager, CategoryItem item) {
		this.manager = manager;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DatabaseAccess.getInstance().delete("category", "Id=?", new String[] { String.valueOf(item.id) });
		StatConfig.refreshFlag = true;
		ToastHelper.showToast(manager, BookShelfManager.getStringFor(manager, R.string.v3_shelf_deleted), Toast.LENGTH_SHORT);
		manager.loadCategories();
	}
}
