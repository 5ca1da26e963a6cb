package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.comic.ui.ComicReadActivity;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.fragment.BookListView;

import org.json.JSONObject;

/**
 * The comic store's page: the comics of the store's list (book list "comic"); a tap opens the comic
 * in the comic reader.
 */
public class BookStorePageView extends BookListView implements ResponseListener {
	private final BaseActivity activity;

	public BookStorePageView(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object book = parent.getItemAtPosition(position);
				if (book instanceof JSONObject) {
					Intent intent = new Intent(BookStorePageView.this.activity, ComicReadActivity.class);
					intent.putExtra("QDBookId", ((JSONObject) book).optInt("BookId"));
					BookStorePageView.this.activity.startActivity(intent);
				}
			}
		});
	}

	public final void loadData() {
		NetworkRequest.requestAsync(String.format(UrlConstants.bookListUrl, "comic"), this, false);
	}

	@Override
	public void execute(Object response) {
		setBooks(((JSONObject) response).optJSONArray("Data"));
	}
}
