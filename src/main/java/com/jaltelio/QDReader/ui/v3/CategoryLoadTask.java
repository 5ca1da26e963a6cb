package com.jaltelio.QDReader.ui.v3;

import android.database.Cursor;
import android.os.Message;

import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.model.CategoryItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;

/**
 * Reads the shelf categories (table "category", oldest first) with the number of the user's books
 * in each, off the UI thread; the handler gets the list.
 */
class CategoryLoadTask implements Runnable {
	private final BookShelfManager manager;

	CategoryLoadTask(BookShelfManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		DatabaseAccess db = DatabaseAccess.getInstance();
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
		Cursor c = db.query("category", null, null, "CreateTime");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					CategoryItem item = new CategoryItem();
					item.id = c.getInt(c.getColumnIndex("Id"));
					item.name = c.getString(c.getColumnIndex("Name"));
					item.createTime = c.getLong(c.getColumnIndex("CreateTime"));
					list.add(item);
				}
			} finally {
				c.close();
			}
		}
		String userId = String.valueOf(BaseApplication.getInstance().getQDUserId());
		for (CategoryItem item : list) {
			Cursor books = db.query("book", "CategoryId=? and QDUserId=? and IsDeleted=0",
					new String[] { String.valueOf(item.id), userId }, null);
			if (books != null) {
				item.bookCount = books.getCount();
				books.close();
			}
		}
		Message msg = Message.obtain();
		msg.what = ShelfHandler.MSG_CATEGORIES;
		msg.obj = list;
		manager.handler.sendMessage(msg);
	}
}
