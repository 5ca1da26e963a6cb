package com.jaltelio.QDReader.ui.view;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BookStoreSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;

/**
 * What the search screen offers before a search: the server's hot words and the words searched
 * for before (newest first); a tap searches for the word.
 */
public class SearchSuggestView extends LinearLayout implements ResponseListener {
	private final BookStoreSearchActivity activity;
	private final String clickFrom;
	private final LinearLayout hotLayout;
	private final LinearLayout historyLayout;

	public SearchSuggestView(BookStoreSearchActivity activity, String clickFrom) {
		super(activity);
		this.activity = activity;
		this.clickFrom = clickFrom;
		setOrientation(VERTICAL);
		setPadding(16, 16, 16, 16);
		hotLayout = new LinearLayout(activity);
		hotLayout.setOrientation(HORIZONTAL);
		addView(hotLayout);
		historyLayout = new LinearLayout(activity);
		historyLayout.setOrientation(VERTICAL);
		addView(historyLayout);
		showHistory();
		NetworkRequest.requestAsync(UrlConstants.HOT_WORDS_URL, this, false);
	}

	private TextView word(final String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.DKGRAY);
		view.setPadding(16, 12, 16, 12);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.searchEditText.setText(text);
				activity.doSearch(text);
			}
		});
		return view;
	}

	private void showHistory() {
		historyLayout.removeAllViews();
		Cursor c = DatabaseAccess.getDatabase().query("searchkey", null, null, "rowid desc");
		if (c == null) {
			return;
		}
		LinkedHashSet<String> words = new LinkedHashSet<String>();
		try {
			int column = c.getColumnIndex("keyword");
			while (c.moveToNext() && words.size() < 10) {
				words.add(c.getString(column));
			}
		} finally {
			c.close();
		}
		for (String w : words) {
			historyLayout.addView(word(w));
		}
	}

	@Override
	public void execute(Object response) {
		JSONArray data = ((JSONObject) response).optJSONArray("Data");
		hotLayout.removeAllViews();
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item != null) {
				hotLayout.addView(word(item.optString("Name")));
			}
		}
	}
}
