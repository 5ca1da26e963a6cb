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
 * The store's free tab: the books free for a limited time ({"Data": {"Books": [...]}} from
 * FREE_LIMIT_DETAIL_URL), kept in freeData.
 */
public class FreePageView extends BookListView implements RefreshablePage, ResponseListener {
	public JSONArray freeData;

	public FreePageView(Context context) {
		super(context);
	}

	@Override
	public void refresh() {
		if (freeData != null) {
			setBooks(freeData);
			return;
		}
		NetworkRequest.requestAsync(String.format(UrlConstants.FREE_LIMIT_DETAIL_URL, "1"), this, false);
	}

	@Override
	public void execute(Object response) {
		JSONObject data = ((JSONObject) response).optJSONObject("Data");
		freeData = data == null ? null : data.optJSONArray("Books");
		setBooks(freeData);
	}
}
