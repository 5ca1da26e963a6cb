package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.quararex.cloudary.R;

/**
 * The SMS top-up screen's buttons: pay asks to confirm the chosen goods (once the terms are
 * agreed to, where they show); the title and "other ways to pay" close the screen.
 */
class ChargeClickListener implements View.OnClickListener {
	private final UnicomCdmaMessageChargeActivity act;

	ChargeClickListener(UnicomCdmaMessageChargeActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			CheckBox agreement = UnicomCdmaMessageChargeActivity.getAgreementBox(act);
			if (agreement.getVisibility() == View.VISIBLE && !agreement.isChecked()) {
				Toast.makeText(act, UnicomCdmaMessageChargeActivity.resolveString(act, R.string.yuedu_bing_tongyitiaokuan),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (act.selectedServiceId == null || act.pendingIndex >= act.goodsDisplays.size()) {
				return;
			}
			act.showConfirmDialog(act.titleView.getText().toString(), String.valueOf(act.goodsDisplays.get(act.pendingIndex)));
			break;
		case R.id.set_title:
		case R.id.morePayType:
			act.finish();
			break;
		default:
			break;
		}
	}
}
