package com.jaltelio.QDReader.ui.view;

import android.content.Context;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.fragment.BookListView;

import org.json.JSONObject;

/** The store's category page: the books of a category ({"Data": [books]} from bookListUrl). */
public class CategoryView extends BookListView {
	public CategoryView(Context context) {
		super(context);
	}

	/** Shows the books of the category (of the channel, when one is given). */
	public void showCategory(String category, String channelId) {
		String url = String.format(UrlConstants.bookListUrl, category == null ? "" : category)
				+ (channelId == null ? "" : "&channel=" + channelId);
		NetworkRequest.requestAsync(url, new ResponseListener() {
			@Override
			public void execute(Object response) {
				setBooks(((JSONObject) response).optJSONArray("Data"));
			}
		}, false);
	}
}
