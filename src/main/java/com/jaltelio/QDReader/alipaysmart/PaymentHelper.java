package com.jaltelio.QDReader.alipaysmart;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.network.PaymentBase;

import org.json.JSONObject;

/**
 * Answer of the charge info request: the goods fill the grid; a failure is shown and the loading
 * bar goes.
 */
class PaymentHelper implements PaymentBase {
	private final SmartAlipayActivity activity;

	PaymentHelper(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		SmartAlipayActivity.parseGoodsData(activity, (JSONObject) response);
	}

	@Override
	public void onError(String message) {
		SmartAlipayActivity.getLoadingLayout(activity).setVisibility(View.GONE);
		if (message != null) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
