package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Picks a recommendation choice.
 */
class RecommendTicketItemClickListener implements AdapterView.OnItemClickListener {
	private final InteractionTuijianActivity activity;

	RecommendTicketItemClickListener(InteractionTuijianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InteractionTuijianActivity.setSelectedTab(activity, position + 1);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
