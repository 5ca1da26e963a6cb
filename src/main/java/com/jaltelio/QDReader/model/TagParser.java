package com.jaltelio.QDReader.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the first-run guide's tags: [{"TagName": .., "Books": [{"BookId", "BookName", "AuthorName"}]}].
 * parseGroups() gives the books of each tag by name; getTagList() the tags in order, unselected.
 */
public class TagParser {
	private final List tagList = new ArrayList();

	public Map parseGroups(JSONArray tags) {
		if (tags == null) {
			return null;
		}
		Map groups = new HashMap();
		tagList.clear();
		for (int i = 0; i < tags.length(); i++) {
			JSONObject tag = tags.optJSONObject(i);
			if (tag == null) {
				continue;
			}
			SelectableTag selectable = new SelectableTag();
			selectable.tagName = tag.optString("TagName");
			List books = new ArrayList();
			JSONArray array = tag.optJSONArray("Books");
			for (int j = 0; array != null && j < array.length(); j++) {
				JSONObject b = array.optJSONObject(j);
				if (b == null) {
					continue;
				}
				BookItem book = new BookItem();
				book.bookId = b.optInt("BookId");
				book.bookName = b.optString("BookName");
				book.authorName = b.optString("AuthorName");
				books.add(book);
			}
			groups.put(selectable.tagName, books);
			tagList.add(selectable);
		}
		return groups;
	}

	public List getTagList() {
		return tagList;
	}
}
