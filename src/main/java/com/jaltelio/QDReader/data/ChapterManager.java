package com.jaltelio.QDReader.data;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.DirectoryItem;

import java.util.ArrayList;

/** The chapters of a local book, from its stored table of contents, in order. */
public class ChapterManager {
	public static ArrayList<ChapterItem> getChapters(int bookId) {
		ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
		for (DirectoryItem d : BookStore.getDirectory(bookId)) {
			ChapterItem item = new ChapterItem();
			item.bookId = bookId;
			item.chapterId = list.size();
			item.chapterName = d.title;
			list.add(item);
		}
		return list;
	}
}
