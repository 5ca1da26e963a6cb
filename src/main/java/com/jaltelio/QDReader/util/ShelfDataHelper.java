package com.jaltelio.QDReader.util;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.CategoryItem;

import java.util.ArrayList;

/** The shelf drawer's entries: the user's categories as shelf items, and the names of recent reading groups. */
public class ShelfDataHelper {
	public static ArrayList<BookItem> getShelfList() {
		ArrayList<BookItem> list = new ArrayList<BookItem>();
		for (CategoryItem c : BookStore.getCategories()) {
			BookItem item = new BookItem();
			item.id = c.id;
			item.name = c.name;
			item.itemType = 1;
			list.add(item);
		}
		return list;
	}

	/** The user's recent reading groups, comma separated ("" when none). */
	public static String getRecentHistory(long userId) {
		return SettingsStore.getString("SettingRecentHistory" + userId, "");
	}
}
