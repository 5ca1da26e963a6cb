package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.R;

/** Pay: with a card serial and password typed and a product chosen, the payment is confirmed first. */
class PayButtonClickListener implements View.OnClickListener {
	private final ShenZhouPayActivity activity;

	PayButtonClickListener(ShenZhouPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (ShenZhouPayActivity.getSerialNumInput(activity).getText().toString().trim().length() == 0
				|| ShenZhouPayActivity.getPasswordInput(activity).getText().toString().trim().length() == 0) {
			Toast.makeText(activity, ShenZhouPayActivity.getResourceString(activity, R.string.qing_shuru_kahao_mima_v3b),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (ShenZhouPayActivity.getPayAmount(activity) == null) {
			return;
		}
		ShenZhouPayActivity.showConfirmDialog(activity);
	}
}
