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
 * The phone-bill charge screen's answers: GOODS fills the goods list (and the tip), LOAD_FAILED
 * tells the goods could not be loaded, ORDERED and ORDER_FAILED close the loading dialog and show
 * the order's outcome.
 */
class ChargeHandler extends Handler {
	static final int LOAD_FAILED = 0;
	static final int GOODS = 1;
	static final int ORDERED = 2;
	static final int ORDER_FAILED = 3;

	private MessageChargeActivity activity;

	ChargeHandler(MessageChargeActivity activity) {
		this.activity = activity;
	}

	/** The RDO screen keeps one too; its requests answer through their own listeners. */
	ChargeHandler(RDOChargeActivity rdoActivity) {
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.chargeLoading.setVisibility(View.GONE);
		LoadingDialog dialog = MessageChargeActivity.getLoadingDialog(activity);
		switch (msg.what) {
		case GOODS:
			JSONObject json = (JSONObject) msg.obj;
			JSONObject data = json.optJSONObject("Data");
			JSONArray goods = data != null ? data.optJSONArray("Goods") : json.optJSONArray("Data");
			activity.goodsArray = goods != null ? goods : new JSONArray();
			activity.chargeTip = data != null ? data.optString("Tip") : json.optString("Message");
			activity.chargeTipText.setText(activity.chargeTip);
			MessageChargeActivity.loadGoods(activity);
			break;
		case ORDERED:
		case ORDER_FAILED:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String text = msg.obj instanceof String && ((String) msg.obj).length() > 0 ? (String) msg.obj
					: MessageChargeActivity.getResStringForActivity(activity,
							msg.what == ORDERED ? R.string.dingdan_tijiao_v3b : R.string.charge_failed_v3b);
			Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
