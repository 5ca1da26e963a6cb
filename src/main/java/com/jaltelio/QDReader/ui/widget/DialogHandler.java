package com.jaltelio.QDReader.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * Answers of the activation-code exchange. Result 0 shows the award (state 2); any other result,
 * or a failed request, shows its message above the code field.
 */
class DialogHandler extends Handler {
	static final int MSG_RESULT = 1;
	static final int MSG_FAILED = 2;
	private final CustomActiveCodeMgrDialog dialog;

	DialogHandler(CustomActiveCodeMgrDialog dialog) {
		super(Looper.getMainLooper());
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (CustomActiveCodeMgrDialog.getLoadingDialog(dialog) != null) {
			CustomActiveCodeMgrDialog.getLoadingDialog(dialog).dismiss();
		}
		if (msg.what == MSG_RESULT && ((JSONObject) msg.obj).optInt("Result", -1) == 0) {
			dialog.resultJson = (JSONObject) msg.obj;
			dialog.dialogStatus = 2;
		} else {
			dialog.hasNotice = true;
			dialog.hasException = false;
			dialog.exceptionMessage = msg.what == MSG_RESULT ? ((JSONObject) msg.obj).optString("Message")
					: String.valueOf(msg.obj);
		}
		CustomActiveCodeMgrDialog.updateViewsOf(dialog);
	}
}
