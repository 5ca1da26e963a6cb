package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The filter button loads the list again with the filter value, from its top. */
class FilterButtonListener implements View.OnClickListener {
	private final FilterActivity activity;

	FilterButtonListener(FilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		activity.filterView.loadData();
		activity.backToTop();
	}
}
