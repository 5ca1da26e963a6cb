package com.jaltelio.QDReader.alipaysmart;

import com.alipay.android.app.PayApp;

/**
 * Quick pay: fetches the signed order for the chosen amount and hands it to the pay app; its
 * answer goes to the screen's handler (723), a missing order as 724. Without the pay app the pay
 * page is opened instead (725).
 */
class PayInfoThread extends Thread {
	private final SmartAlipayActivity activity;
	private final String chargeUrl;

	PayInfoThread(SmartAlipayActivity activity, String chargeUrl) {
		this.activity = activity;
		this.chargeUrl = chargeUrl;
	}

	@Override
	public void run() {
		if (!PayApp.isInstalled(activity)) {
			SmartAlipayActivity.getHandler(activity).obtainMessage(ChargeHandler.MSG_OPEN_PAGE, chargeUrl).sendToTarget();
			return;
		}
		String order = SmartAlipayActivity.requestPayInfo(activity);
		if (order == null || order.length() == 0) {
			SmartAlipayActivity.getHandler(activity).sendEmptyMessage(ChargeHandler.MSG_NO_ORDER);
			return;
		}
		String result = PayApp.pay(order);
		SmartAlipayActivity.getHandler(activity).obtainMessage(ChargeHandler.MSG_PAY_RESULT, result).sendToTarget();
	}
}
