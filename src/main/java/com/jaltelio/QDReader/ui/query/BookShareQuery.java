package com.jaltelio.QDReader.ui.query;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;

/** The shelf's books a user may share, a page (20) at a time: a category (-1: all), matching a keyword in the name. */
public class BookShareQuery {
	public static final int PAGE_SIZE = 20;

	public static ArrayList<ShelfBookItem> query(Object owner, int categoryId, int sort, String keyword, int pageIndex) {
		ArrayList<ShelfBookItem> all = BookStore.getShelfBooks(categoryId < 0 ? 0 : categoryId,
				BaseApplication.getInstance().getQDUserId());
		ArrayList<ShelfBookItem> page = new ArrayList<ShelfBookItem>();
		int skip = Math.max(0, pageIndex - 1) * PAGE_SIZE;
		for (ShelfBookItem b : all) {
			if (keyword != null && keyword.length() > 0 && (b.bookName == null || !b.bookName.contains(keyword))) {
				continue;
			}
			if (skip > 0) {
				skip--;
			} else if (page.size() < PAGE_SIZE) {
				page.add(b);
			}
		}
		return page;
	}
}
