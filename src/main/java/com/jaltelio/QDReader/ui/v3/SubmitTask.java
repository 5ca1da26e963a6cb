package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Sends the RDO top-up order (goodsRequestUrl). An accepted order answers with the charge XML:
 * when it asks for an SMS code the code dialog opens, otherwise its outcome is shown.
 */
class SubmitTask implements Runnable {
	private final RDOChargeActivity activity;

	SubmitTask(RDOChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NetworkRequest.requestAsync(activity.goodsRequestUrl, new ResponseListener() {
			@Override
			public void execute(Object response) {
				JSONObject json = (JSONObject) response;
				Object data = json.opt("Data");
				if (json.optInt("Result", -1) == 0 && data instanceof String) {
					activity.resultCode = null;
					activity.parseChargeXml((String) data);
					if ("0".equals(activity.resultCode) && activity.verifType > 0) {
						activity.showVerifyCodeDialog();
						return;
					}
				}
				String message = json.optString("Message");
				dismiss();
				activity.showDialogOnUi(RDOChargeActivity.getStringFor(activity, R.string.yidong_huafei_chongzhi),
						message.length() > 0 ? message : RDOChargeActivity.getStringFor(activity, R.string.charge_failed_v3b));
			}

			@Override
			public void onError(String message) {
				dismiss();
				activity.showToastOnUi(RDOChargeActivity.getStringFor(activity, R.string.charge_failed_v3b), -1);
			}
		}, (Object) null);
	}

	private void dismiss() {
		if (RDOChargeActivity.getLoadingDialog(activity) != null) {
			RDOChargeActivity.getLoadingDialog(activity).dismiss();
		}
	}
}
