package com.jaltelio.QDReader.ui.view;

import android.content.Context;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.page.RefreshablePage;
import com.jaltelio.QDReader.ui.fragment.BookListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's rank tab: the books of the first top list, the most read first
 * ({"Data": {"Books": [...]}} from TopBookList), kept in rankData.
 */
public class RankPageView extends BookListView implements RefreshablePage, ResponseListener {
	public JSONArray rankData;

	public RankPageView(Context context) {
		super(context);
	}

	@Override
	public void refresh() {
		if (rankData != null) {
			setBooks(rankData);
			return;
		}
		NetworkRequest.requestAsync(String.format(UrlConstants.API_URL_FORMAT, "TopBookList") + "?TopId=1", this, false);
	}

	@Override
	public void execute(Object response) {
		JSONObject data = ((JSONObject) response).optJSONObject("Data");
		rankData = data == null ? null : data.optJSONArray("Books");
		setBooks(rankData);
	}
}
