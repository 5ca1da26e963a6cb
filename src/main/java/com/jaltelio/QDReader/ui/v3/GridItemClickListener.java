package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** A cell of the screen's grid picked: on the rent sheet, the bag offer. */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private RentMonthActivity rentActivity;

	GridItemClickListener(RentMonthActivity activity) {
		this.rentActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (rentActivity != null) {
			BagClickListener.select(rentActivity, position);
			((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		}
	}
}
