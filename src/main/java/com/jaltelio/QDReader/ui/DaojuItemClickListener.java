package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

/** A coin amount of the grid becomes the tip (the prop slots are cleared). */
class DaojuItemClickListener implements AdapterView.OnItemClickListener {
	private final DaShangActivity activity;

	DaojuItemClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DaShangActivity.setSelectedTypeIndex(activity, position);
		DaShangActivity.setDaojuPriceTypeOne(activity, Integer.parseInt((String) DaShangActivity.getDaojuList(activity).get(position)));
		activity.selectNoneDaoju();
		activity.selectDaojuThree();
	}
}
