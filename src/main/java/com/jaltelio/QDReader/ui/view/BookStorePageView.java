package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.ui.ComicReadActivity;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.QDImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comic store's page: the comics of the store's list (book list "comic"), each with its cover,
 * name, author and description; a tap opens the comic in the comic reader.
 */
public class BookStorePageView extends LinearLayout implements ResponseListener {
	private final BaseActivity activity;
	private final ProgressBar loadingBar;
	private final TextView messageText;
	private final BaseAdapter adapter;
	private JSONArray books = new JSONArray();

	public BookStorePageView(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		loadingBar = new ProgressBar(activity);
		loadingBar.setVisibility(GONE);
		addView(loadingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messageText = new TextView(activity);
		messageText.setTextColor(Color.GRAY);
		messageText.setVisibility(GONE);
		addView(messageText);
		ListView list = new ListView(activity);
		adapter = new ComicListAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openComic(books.optJSONObject(position));
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void loadData() {
		messageText.setVisibility(GONE);
		NetworkRequest.requestAsync(String.format(UrlConstants.bookListUrl, "comic"), this, loadingBar);
	}

	private void openComic(JSONObject book) {
		if (book == null) {
			return;
		}
		Intent intent = new Intent(activity, ComicReadActivity.class);
		intent.putExtra("QDBookId", book.optInt("BookId"));
		activity.startActivity(intent);
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONArray data = json.optJSONArray("Data");
		if (json.optInt("Result", -1) != 0 || data == null) {
			onError(json.optString("Message"));
			return;
		}
		books = data;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String message) {
		messageText.setText(message);
		messageText.setVisibility(VISIBLE);
	}

	private class ComicListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return books.length();
		}

		@Override
		public Object getItem(int position) {
			return books.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return books.optJSONObject(position).optInt("BookId");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject book = books.optJSONObject(position);
			LinearLayout row = new LinearLayout(activity);
			row.setPadding(16, 12, 16, 12);
			QDImageView cover = new QDImageView(activity);
			float density = getResources().getDisplayMetrics().density;
			row.addView(cover, new LayoutParams((int) (60 * density), (int) (80 * density)));
			cover.loadCover(book.optInt("BookId"), null);
			TextView text = new TextView(activity);
			text.setPadding(16, 0, 0, 0);
			text.setTextColor(Color.DKGRAY);
			text.setText(book.optString("BookName") + "\n" + book.optString("AuthorName") + "\n" + book.optString("Description"));
			row.addView(text);
			return row;
		}
	}
}
