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
 * The SMS top-up screen's answers: GOODS fills the goods list and tip, VERIFIED tells the code was
 * taken, FAILED shows the server's text or a failure note.
 */
class WoMessageChargeHandler extends Handler {
	static final int FAILED = 0;
	static final int GOODS = 1;
	static final int VERIFIED = 2;

	private final WoMessageChargeActivity activity;

	WoMessageChargeHandler(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.chargeLoadingLayout.setVisibility(View.GONE);
		LoadingDialog submitDialog = WoMessageChargeActivity.getSubmitDialog(activity);
		if (submitDialog != null && submitDialog.isShowing()) {
			submitDialog.dismiss();
		}
		JSONObject json = (JSONObject) msg.obj;
		if (msg.what == GOODS) {
			JSONObject data = json.optJSONObject("Data");
			JSONArray goods = data != null ? data.optJSONArray("Goods") : json.optJSONArray("Data");
			activity.goodsJsonArray = goods != null ? goods : new JSONArray();
			if (data != null) {
				activity.tipText.setText(data.optString("Tip"));
			}
			if (activity.goodsJsonArray.length() > 0) {
				WoMessageChargeActivity.loadGoods(activity);
			}
		} else if (msg.what == VERIFIED) {
			Toast.makeText(activity, WoMessageChargeActivity.stringOf(activity, R.string.qingliuyikoufeichenggong),
					Toast.LENGTH_LONG).show();
		} else {
			String text = json != null ? json.optString("Message") : "";
			Toast.makeText(activity, text.length() > 0 ? text : WoMessageChargeActivity.stringOf(activity, R.string.qingqiu_shibai),
					Toast.LENGTH_LONG).show();
		}
	}
}
