package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BookStore_PaiHang_Activity;
import com.jaltelio.QDReader.ui.fragment.BookListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the rankings: the books of the screen's ranking (its TopId) for the parameters put on
 * the page ("paiHang" = the category tab); callback hears the first answer (its TopCategories).
 */
public class PaiHangPageView extends BookListView implements ResponseListener {
	private final BookStore_PaiHang_Activity activity;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	public ResponseListener callback;

	public PaiHangPageView(BookStore_PaiHang_Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/** Names the parameter that carries the page number; the page starts at 1. */
	public void setParam(String pageKey) {
		params.put(pageKey, "1");
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public void load() {
		StringBuilder url = new StringBuilder(String.format(UrlConstants.API_URL_FORMAT, "TopBookList"));
		url.append("?TopId=").append(activity.topId);
		for (Map.Entry<String, String> e : params.entrySet()) {
			url.append('&').append(e.getKey()).append('=').append(e.getValue());
		}
		NetworkRequest.requestAsync(url.toString(), this, false);
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONObject data = json.optJSONObject("Data");
		JSONArray books = data != null ? data.optJSONArray("Books") : json.optJSONArray("Data");
		setBooks(books);
		if (callback != null) {
			callback.execute(response);
		}
	}
}
