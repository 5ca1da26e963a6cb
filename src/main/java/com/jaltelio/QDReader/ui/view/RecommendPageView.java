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
 * The store's first tab: the recommended books ({"Data": [books]} from RECOMMEND_URL). The answer
 * is kept in pageData; the store nulls it to have the page load again.
 */
public class RecommendPageView extends BookListView implements RefreshablePage, ResponseListener {
	public JSONArray pageData;
	private final QDViewPager viewPager;

	public RecommendPageView(Context context, QDViewPager viewPager) {
		super(context);
		this.viewPager = viewPager;
	}

	@Override
	public void refresh() {
		if (pageData != null) {
			setBooks(pageData);
			return;
		}
		NetworkRequest.requestAsync(UrlConstants.RECOMMEND_URL, this, false);
	}

	@Override
	public void execute(Object response) {
		pageData = ((JSONObject) response).optJSONArray("Data");
		setBooks(pageData);
	}
}
