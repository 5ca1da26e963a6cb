package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.R;

/**
 * Results of the charge SMS: once sent, the user is told to wait for the operator's confirmation;
 * when this device could not send it, the messaging app opens with the number and text filled in.
 */
class SmsClickListener extends BroadcastReceiver {
	private final UnicomCdmaMessageChargeActivity act;

	SmsClickListener(UnicomCdmaMessageChargeActivity act) {
		this.act = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"SENT_SMS_ACTION".equals(intent.getAction())) {
			return;
		}
		if (getResultCode() == Activity.RESULT_OK) {
			act.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(act, UnicomCdmaMessageChargeActivity.resolveString(act, R.string.qingliuyikoufeichenggong),
					Toast.LENGTH_LONG).show();
		} else {
			act.openSmsApp();
		}
	}
}
