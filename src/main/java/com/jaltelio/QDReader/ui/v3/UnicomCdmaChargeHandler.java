package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SMS top-up screen's answers: GOODS fills the goods list and tip, SMS sends the charge text
 * the server gave, FAILED shows the server's text or a failure note.
 */
class UnicomCdmaChargeHandler extends Handler {
	static final int FAILED = 0;
	static final int GOODS = 1;
	static final int SMS = 2;

	private final UnicomCdmaMessageChargeActivity act;

	UnicomCdmaChargeHandler(UnicomCdmaMessageChargeActivity act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (act.isFinishing()) {
			return;
		}
		LoadingDialog dialog = UnicomCdmaMessageChargeActivity.getLoadingDialog(act);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (msg.what) {
		case GOODS:
			JSONObject json = (JSONObject) msg.obj;
			JSONObject data = json.optJSONObject("Data");
			JSONArray goods = data != null ? data.optJSONArray("Goods") : json.optJSONArray("Data");
			act.goodsArray = goods != null ? goods : new JSONArray();
			act.tipText = data != null ? data.optString("Tip") : "";
			act.tipView.setText(act.tipText);
			if (act.goodsArray.length() > 0) {
				UnicomCdmaMessageChargeActivity.populateGoods(act);
			} else {
				act.loadingLayout.setVisibility(View.GONE);
			}
			break;
		case SMS:
			JSONObject sms = (JSONObject) msg.obj;
			act.smsNumber = sms.optString("Number");
			act.smsBody = sms.optString("Content");
			act.sendSms();
			break;
		default:
			act.loadingLayout.setVisibility(View.GONE);
			String text = msg.obj instanceof String && ((String) msg.obj).length() > 0 ? (String) msg.obj
					: UnicomCdmaMessageChargeActivity.resolveString(act, R.string.qingqiu_shibai);
			Toast.makeText(act, text, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
