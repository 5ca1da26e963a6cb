package com.jaltelio.QDReader.ui.view;

import android.content.Context;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.page.RefreshablePage;
import com.jaltelio.QDReader.ui.widget.QDViewPager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's category tab: the books of every category ({"Data": [books]} from bookListUrl with
 * category 0), kept in categoryData; goToCategory shows one category (of a channel).
 */
public class CategoryPageView extends CategoryView implements RefreshablePage, ResponseListener {
	public JSONArray categoryData;
	private final QDViewPager viewPager;

	public CategoryPageView(Context context, QDViewPager viewPager) {
		super(context);
		this.viewPager = viewPager;
	}

	@Override
	public void refresh() {
		if (categoryData != null) {
			setBooks(categoryData);
			return;
		}
		NetworkRequest.requestAsync(String.format(UrlConstants.bookListUrl, "0"), this, false);
	}

	public void goToCategory(String category, String channelId) {
		showCategory(category, channelId);
	}

	@Override
	public void execute(Object response) {
		categoryData = ((JSONObject) response).optJSONArray("Data");
		setBooks(categoryData);
	}
}
