package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.quararex.cloudary.R;

/**
 * The payment way dialog's other button: "more ways to pay" leaves for the list of payment ways,
 * cancel only closes the dialog.
 */
class AliPayAlertCallback implements DialogInterface.OnClickListener {
	private final MobileMsgChargeActivity activity;
	private final PayMethod method;

	AliPayAlertCallback(MobileMsgChargeActivity activity, PayMethod method) {
		this.activity = activity;
		this.method = method;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (MobileMsgChargeActivity.getResStringOf(activity, R.string.gengduo_chongzhi_fangshi).equals(method.label)) {
			activity.finish();
		}
	}
}
