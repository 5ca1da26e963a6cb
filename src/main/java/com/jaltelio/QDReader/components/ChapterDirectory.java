package com.jaltelio.QDReader.components;

import com.jaltelio.QDReader.json.ChapterJsonParser;
import com.jaltelio.QDReader.model.ChapterItem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The table of contents of a server book as the reader keeps it: its chapters in reading order and
 * the time of its last update, fetched through ChapterJsonParser.
 */
public class ChapterDirectory {
	private final ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
	private long updateTime;

	/** Fetches the directory; throws when the server cannot be reached or answers an error. */
	public static ChapterDirectory load(int bookId) throws Exception {
		JSONObject data = ChapterJsonParser.fetchDirectory(bookId, 0);
		if (data == null) {
			throw new Exception("chapter list of book " + bookId + " not available");
		}
		ChapterDirectory directory = new ChapterDirectory();
		directory.updateTime = data.optLong("UpdateTime");
		for (ChapterItem item : ChapterJsonParser.parseChapters(data)) {
			item.bookId = bookId;
			directory.chapters.add(item);
		}
		return directory;
	}

	public ArrayList<ChapterItem> getChapters() {
		return chapters;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
