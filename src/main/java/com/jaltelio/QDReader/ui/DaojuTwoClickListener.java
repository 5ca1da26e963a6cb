package com.jaltelio.QDReader.ui;

import android.view.View;

/** Prop slot 2 of the tipping screen: it becomes the choice (the coin grid is cleared). */
class DaojuTwoClickListener implements View.OnClickListener {
	private final DaShangActivity activity;

	DaojuTwoClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DaShangActivity.setSelectedTypeIndex(activity, 101);
		DaShangActivity.setDaojuPriceTypeOne(activity, DaShangActivity.getSlotPrice(activity, 1));
		activity.selectDaojuTwo();
		activity.selectDaojuThree();
	}
}
