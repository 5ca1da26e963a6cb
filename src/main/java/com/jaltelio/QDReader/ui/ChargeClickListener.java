package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.MobileCardChargeActivity;
import com.jaltelio.QDReader.ui.v3.MobileMsgChargeActivity;
import com.quararex.cloudary.R;

/**
 * Clicks of the charge screen: back closes it; the two phone rows open the prepaid-card and the
 * phone-bill charge screens.
 */
class ChargeClickListener implements View.OnClickListener {
	private final ChargeMainActivity activity;

	ChargeClickListener(ChargeMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.charge_back) {
			activity.finish();
		} else if (id == R.id.phone1) {
			Intent intent = new Intent(activity, MobileCardChargeActivity.class);
			intent.putExtra("source", activity.source);
			activity.startActivity(intent);
		} else if (id == R.id.phone2) {
			Intent intent = new Intent(activity, MobileMsgChargeActivity.class);
			intent.putExtra("source", activity.source);
			activity.startActivity(intent);
		}
	}
}
