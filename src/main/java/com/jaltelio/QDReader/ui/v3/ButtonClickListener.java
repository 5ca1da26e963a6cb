package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/** The month bag screen's buttons: back closes it, OK upgrades to the chosen size. */
class ButtonClickListener implements View.OnClickListener {
	private final ExtendMonthBagActivity activity;

	ButtonClickListener(ExtendMonthBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.extend_month_bag_back) {
			activity.finish();
		} else if (v.getId() == R.id.extend_month_bag_ok_btn) {
			activity.upgradeClickListener.onClick(v);
		}
	}
}
