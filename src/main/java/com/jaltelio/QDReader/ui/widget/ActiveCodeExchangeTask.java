package com.jaltelio.QDReader.ui.widget;

import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends an activation code to the server (POST "code") and hands the answer to the dialog's
 * handler: MSG_RESULT with the JSON when it could be read, else MSG_FAILED with the error text.
 */
class ActiveCodeExchangeTask implements Runnable {
	private final CustomActiveCodeMgrDialog dialog;
	private final String code;

	ActiveCodeExchangeTask(CustomActiveCodeMgrDialog dialog, String code) {
		this.dialog = dialog;
		this.code = code;
	}

	@Override
	public void run() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("Token", SettingsStore.getString("SettingUserToken", "")));
		ResponseHolder holder = HttpClientHolder.execute(String.format(UrlConstants.API_URL_FORMAT, "ActiveCode"), params);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = json != null ? dialog.uiHandler.obtainMessage(DialogHandler.MSG_RESULT, json)
				: dialog.uiHandler.obtainMessage(DialogHandler.MSG_FAILED, CustomActiveCodeMgrDialog.getNetworkErrorText(dialog));
		dialog.uiHandler.sendMessage(msg);
	}
}
