package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

/**
 * The SMS top-up screen's buttons: pay asks for the chosen goods' pay code (once the terms are
 * agreed to, where they show); the title and "other ways to pay" close the screen.
 */
class WoMessageChargeClickListener implements View.OnClickListener {
	private final WoMessageChargeActivity activity;

	WoMessageChargeClickListener(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			CheckBox agree = (CheckBox) activity.findViewById(R.id.checker);
			if (agree != null && agree.getVisibility() == View.VISIBLE && !agree.isChecked()) {
				Toast.makeText(activity, WoMessageChargeActivity.stringOf(activity, R.string.yuedu_bing_tongyitiaokuan),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (activity.goodsList.isEmpty()) {
				return;
			}
			LoadingDialog dialog = WoMessageChargeActivity.getLoadingDialog(activity);
			if (dialog != null) {
				dialog.showLoading("");
			}
			WoMessageChargeActivity.requestPayCode(activity);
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
