package com.jaltelio.QDReader.ui;

import android.view.View;

import com.quararex.cloudary.R;

/** Back; cancel hides the purchase lines; OK buys the bag picked. */
class BuyBagClickListener implements View.OnClickListener {
	private final BuyBagActivity activity;

	BuyBagClickListener(BuyBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buy_bag_back) {
			activity.finish();
		} else if (id == R.id.rent_cancel_btn) {
			activity.rentInfoLayout.setVisibility(View.GONE);
		} else if (id == R.id.rent_ok_btn) {
			activity.rentClickListener.onClick(v);
		}
	}
}
