package com.jaltelio.QDReader.ui.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BookStoreSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The results of a store search ("Search": p1 the words, p2 the page of 20): the books found, a
 * tap opening the book's page; more pages load on demand. Emptying the search field brings the
 * suggestions back.
 */
public class BookStoreSearchView extends LinearLayout implements ResponseListener {
	private final BookStoreSearchActivity activity;
	private final ProgressBar loadingBar;
	private final TextView messageText;
	private final BaseAdapter adapter;
	private JSONArray results = new JSONArray();
	private String keyword = "";
	private int page = 1;
	private boolean loading;
	/** The last answer of the server. */
	public JSONObject searchResult;

	public final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() == 0) {
				activity.showSuggestView();
			}
		}
	};

	public BookStoreSearchView(BookStoreSearchActivity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		loadingBar = new ProgressBar(activity);
		loadingBar.setVisibility(GONE);
		addView(loadingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messageText = new TextView(activity);
		messageText.setTextColor(Color.GRAY);
		messageText.setPadding(16, 16, 16, 16);
		messageText.setVisibility(GONE);
		addView(messageText);
		ListView list = new ListView(activity);
		adapter = new ResultAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject book = results.optJSONObject(position);
				if (book != null) {
					BookStoreSearchView.this.activity.openBook(book.optInt("BookId"));
				}
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Searches for the words: the first page, or (append) the next page after those shown. */
	public final void search(String words, boolean append) {
		keyword = words == null ? "" : words;
		if (!append) {
			page = 1;
			results = new JSONArray();
			adapter.notifyDataSetChanged();
		}
		messageText.setVisibility(GONE);
		String url = String.format(UrlConstants.API_URL_FORMAT, "Search") + "?p1=" + URLEncoder.encode(keyword) + "&p2=" + page;
		loading = true;
		NetworkRequest.requestAsync(url, this, loadingBar);
	}

	public final void loadMore() {
		if (!loading && searchResult != null && results.length() < searchResult.optInt("Total")) {
			page++;
			search(keyword, true);
		}
	}

	/** A "more" row was shown or tapped: the next page loads. */
	public final void bindMore(View v) {
		loadMore();
	}

	public final void reload() {
		search(keyword, false);
	}

	public final void clearResults() {
		results = new JSONArray();
		adapter.notifyDataSetChanged();
	}

	public final void reset() {
		keyword = "";
		searchResult = null;
		clearResults();
		messageText.setVisibility(GONE);
	}

	public final void refresh() {
		adapter.notifyDataSetChanged();
	}

	public final void setKeyword(String words) {
		activity.searchEditText.setText(words);
		search(words, false);
	}

	/** Forgets the words searched for before. */
	public final void clearHistory() {
		DatabaseAccess.getDatabase().delete("searchkey", null, null);
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		loading = false;
		searchResult = json;
		JSONArray data = json.optJSONArray("Data");
		if (json.optInt("Result", -1) != 0 || data == null) {
			onError(json.optString("Message"));
			return;
		}
		for (int i = 0; i < data.length(); i++) {
			results.put(data.opt(i));
		}
		if (results.length() == 0) {
			onError(keyword);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String message) {
		loading = false;
		if (page > 1) {
			page--;
		}
		messageText.setText(message);
		messageText.setVisibility(VISIBLE);
	}

	private class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return results.length();
		}

		@Override
		public Object getItem(int position) {
			return results.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
			row.setPadding(16, 16, 16, 16);
			row.setTextColor(Color.DKGRAY);
			JSONObject book = results.optJSONObject(position);
			row.setText(book.optString("BookName") + " · " + book.optString("AuthorName") + "\n" + book.optString("Description"));
			return row;
		}
	}
}
