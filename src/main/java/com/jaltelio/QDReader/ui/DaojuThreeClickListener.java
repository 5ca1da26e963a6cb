package com.jaltelio.QDReader.ui;

import android.view.View;

/** Prop slot 3 of the tipping screen: it becomes the choice (the coin grid is cleared). */
class DaojuThreeClickListener implements View.OnClickListener {
	private final DaShangActivity activity;

	DaojuThreeClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DaShangActivity.setSelectedTypeIndex(activity, 102);
		DaShangActivity.setDaojuPriceTypeOne(activity, DaShangActivity.getSlotPrice(activity, 2));
		activity.selectDaojuThreeNew();
		activity.selectDaojuThree();
	}
}
