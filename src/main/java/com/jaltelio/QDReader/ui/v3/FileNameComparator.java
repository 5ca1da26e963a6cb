package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.R;

/** Start charge: with a card number and password typed and a value chosen, the charge is confirmed. */
class FileNameComparator implements View.OnClickListener {
	private final MobileCardChargeActivity activity;

	FileNameComparator(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MobileCardChargeActivity.getCardNumberInput(activity).getText().toString().trim().length() == 0
				|| MobileCardChargeActivity.getPasswordInput(activity).getText().toString().trim().length() == 0) {
			Toast.makeText(activity, MobileCardChargeActivity.resolveString(activity, R.string.qing_shuru_kahao_mima_v3b),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String amount = MobileCardChargeActivity.getSelectedAmount(activity);
		if (amount == null || amount.length() == 0 || "0".equals(amount) && MobileCardChargeActivity.getGridAdapter(activity).getCount() == 0) {
			return;
		}
		MobileCardChargeActivity.showChargeConfirmDialog(activity);
	}
}
