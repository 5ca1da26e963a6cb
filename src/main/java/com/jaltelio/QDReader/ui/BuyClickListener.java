package com.jaltelio.QDReader.ui;

import android.view.View;

import com.quararex.cloudary.R;

/** Back, and the two tabs (rent the book monthly, buy it whole). */
class BuyClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	BuyClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buy_back) {
			activity.finish();
		} else if (id == R.id.buy_unit_rent) {
			activity.viewPager.setCurrentItem(0);
		} else if (id == R.id.buy_unit_buy) {
			activity.viewPager.setCurrentItem(1);
		}
	}
}
