package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * The month bag screen's buttons: back closes it, OK upgrades to the chosen size. On the phone-bill
 * top-up (RDO) screen: pay sends the charge, the title and "other ways to pay" close it.
 */
class ButtonClickListener implements View.OnClickListener {
	private ExtendMonthBagActivity activity;
	private RDOChargeActivity rdoActivity;

	ButtonClickListener(ExtendMonthBagActivity activity) {
		this.activity = activity;
	}

	ButtonClickListener(RDOChargeActivity rdoActivity) {
		this.rdoActivity = rdoActivity;
	}

	@Override
	public void onClick(View v) {
		if (rdoActivity != null) {
			if (v.getId() == R.id.pay) {
				RDOChargeActivity.submitCharge(rdoActivity);
			} else if (v.getId() == R.id.set_title || v.getId() == R.id.morePayType) {
				rdoActivity.finish();
			}
		} else if (v.getId() == R.id.extend_month_bag_back) {
			activity.finish();
		} else if (v.getId() == R.id.extend_month_bag_ok_btn) {
			activity.upgradeClickListener.onClick(v);
		}
	}
}
