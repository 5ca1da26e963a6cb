package com.jaltelio.QDReader.ui;

import android.view.View;

/** Prop slot 1 of the tipping screen: it becomes the choice (the coin grid is cleared). */
class DaojuOneClickListener implements View.OnClickListener {
	private final DaShangActivity activity;

	DaojuOneClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DaShangActivity.setSelectedTypeIndex(activity, 100);
		DaShangActivity.setDaojuPriceTypeOne(activity, DaShangActivity.getSlotPrice(activity, 0));
		activity.selectDaojuOne();
		activity.selectDaojuThree();
	}
}
