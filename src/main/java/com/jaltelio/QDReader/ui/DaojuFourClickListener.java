package com.jaltelio.QDReader.ui;

import android.view.View;

/** Prop slot 4 of the tipping screen: it becomes the choice (the coin grid is cleared). */
class DaojuFourClickListener implements View.OnClickListener {
	private final DaShangActivity activity;

	DaojuFourClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DaShangActivity.setSelectedTypeIndex(activity, 103);
		DaShangActivity.setDaojuPriceTypeOne(activity, DaShangActivity.getSlotPrice(activity, 3));
		activity.selectDaojuFour();
		activity.selectDaojuThree();
	}
}
