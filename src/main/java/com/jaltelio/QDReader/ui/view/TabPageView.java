package com.jaltelio.QDReader.ui.view;

import android.content.Context;

import com.jaltelio.QDReader.ui.fragment.BookListView;
import com.jaltelio.QDReader.ui.widget.QDViewPager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the special topic's pager: the books of its tab. The topic's answer gives the books
 * of the tab marked current (or a "Books" list of its own); extended tabs come as a list of books.
 */
public class TabPageView extends BookListView {
	private final QDViewPager pager;

	public TabPageView(Context context, QDViewPager pager) {
		super(context);
		this.pager = pager;
	}

	public final void setData(JSONArray books) {
		if (books != null) {
			setBooks(books);
		}
	}

	public final void setData(JSONObject response) {
		JSONObject data = response == null ? null : response.optJSONObject("Data");
		if (data == null) {
			return;
		}
		if (data.optJSONArray("Books") != null) {
			setBooks(data.optJSONArray("Books"));
			return;
		}
		JSONArray tabs = data.optJSONArray("Tabs");
		for (int i = 0; tabs != null && i < tabs.length(); i++) {
			JSONObject tab = tabs.optJSONObject(i);
			if (tab != null && tab.optInt("Current") == 1) {
				setData(tab.optJSONArray("Books"));
				return;
			}
		}
	}
}
