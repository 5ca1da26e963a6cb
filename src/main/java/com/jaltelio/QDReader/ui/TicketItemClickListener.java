package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Picks a month ticket choice.
 */
class TicketItemClickListener implements AdapterView.OnItemClickListener {
	private final InteractionMonthTicketActivity activity;

	TicketItemClickListener(InteractionMonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InteractionMonthTicketActivity.setSelectedPage(activity, position + 1);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
