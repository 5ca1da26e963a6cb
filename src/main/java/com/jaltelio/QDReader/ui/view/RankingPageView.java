package com.jaltelio.QDReader.ui.view;

import android.content.Context;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.page.RefreshablePage;
import com.jaltelio.QDReader.ui.fragment.BookListView;
import com.jaltelio.QDReader.ui.widget.QDViewPager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's ranking tab: the books of the second top list, the most recommended first
 * ({"Data": {"Books": [...]}} from TopBookList), kept in rankingData.
 */
public class RankingPageView extends BookListView implements RefreshablePage, ResponseListener {
	public JSONArray rankingData;
	private final QDViewPager viewPager;

	public RankingPageView(Context context, QDViewPager viewPager) {
		super(context);
		this.viewPager = viewPager;
	}

	@Override
	public void refresh() {
		if (rankingData != null) {
			setBooks(rankingData);
			return;
		}
		NetworkRequest.requestAsync(String.format(UrlConstants.API_URL_FORMAT, "TopBookList") + "?TopId=2", this, false);
	}

	@Override
	public void execute(Object response) {
		JSONObject data = ((JSONObject) response).optJSONObject("Data");
		rankingData = data == null ? null : data.optJSONArray("Books");
		setBooks(rankingData);
	}
}
