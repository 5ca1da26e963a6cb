package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.R;

/** The rent sheet's buttons: cancel closes it, OK buys the chosen offer when the balance covers it. */
class RentButtonClickListener implements View.OnClickListener {
	private final RentMonthActivity activity;

	RentButtonClickListener(RentMonthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rent_cancel_btn) {
			activity.finish();
		} else if (v.getId() == R.id.rent_ok_btn) {
			if (activity.selectedBag <= 0) {
				activity.showToast(activity.getString(R.string.v3_bag_choose), Toast.LENGTH_SHORT);
			} else if (activity.totalRentPrice > activity.balance) {
				activity.showToast(activity.getString(R.string.v3_buy_charge), Toast.LENGTH_SHORT);
			} else {
				RentMonthActivity.runRentRequest(activity, activity.selectedBag, activity.totalRentPrice);
			}
		}
	}
}
