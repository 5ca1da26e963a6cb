package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.BigSearchHeaderView_FliterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** The filter button opens the filter screen with the filter groups of the search answer. */
class FilterClickListener implements View.OnClickListener {
	private final BookStoreSearchSortView view;

	FilterClickListener(BookStoreSearchSortView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(view.activity, BigSearchHeaderView_FliterActivity.class);
		JSONObject data = view.activity.getSearchResult();
		JSONArray filters = data == null ? null : data.optJSONArray("SearchFilter");
		if (filters != null) {
			intent.putExtra("BigSearchFilterJson", filters.toString());
		}
		view.activity.startActivity(intent);
	}
}
