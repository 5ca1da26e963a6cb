package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.AppConfig2.PaymentCallback;

/**
 * End of a payment started from the charge screen: a paid order closes the screen with
 * RESULT_OK, any other answer is shown to the user.
 */
class ChargePaymentCallback implements PaymentCallback {
	private final ChargeMainActivity activity;

	ChargePaymentCallback(ChargeMainActivity activity) {
		this.activity = activity;
	}

	public void onPaymentResult(boolean success, String message) {
		if (success) {
			activity.setResult(ChargeMainActivity.RESULT_OK);
			activity.finish();
		} else if (message != null && message.length() > 0) {
			activity.showToast(message);
		}
	}
}
