package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

/** An answer of one of the SMS top-up's requests; a failed request closes the loading dialog and says so. */
abstract class MsgChargeCallback implements ResponseListener {
	final MobileMsgChargeActivity activity;

	MsgChargeCallback(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String message) {
		LoadingDialog dialog = MobileMsgChargeActivity.getLoadingDialog(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Toast.makeText(activity, message != null && message.length() > 0 ? message
				: MobileMsgChargeActivity.getResStringOf(activity, R.string.jiazai_shibai_jianchawangluo),
				Toast.LENGTH_SHORT).show();
	}
}
