package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * The phone-bill charge screen's buttons: pay checks and sends the order; the title and "other
 * ways to pay" go back to the list of payment ways.
 */
class SearchClickListener implements View.OnClickListener {
	private final MessageChargeActivity activity;

	SearchClickListener(MessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			MessageChargeActivity.onPayClick(activity);
			break;
		case R.id.set_title:
		case R.id.morePayType:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
