package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server to enlarge the monthly bag (extend-bag URL, form Action=Upgrade, BookId, Token,
 * Amount, Price; answer {"Result":0,"Message"}); the screen's handler gets 1 with the message on success,
 * -1 otherwise.
 */
class SubmitUpgradeRunnable implements Runnable {
	private final ExtendMonthBagActivity activity;
	private final int amount;
	private final int price;

	SubmitUpgradeRunnable(ExtendMonthBagActivity activity, int amount, int price) {
		this.activity = activity;
		this.amount = amount;
		this.price = price;
	}

	@Override
	public void run() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "Upgrade"));
		params.add(new BasicNameValuePair("BookId", String.valueOf(activity.bookId)));
		params.add(new BasicNameValuePair("Token", SettingsStore.getString("SettingUserToken", "")));
		params.add(new BasicNameValuePair("Amount", String.valueOf(amount)));
		params.add(new BasicNameValuePair("Price", String.valueOf(price)));
		JSONObject json = HttpClientHolder.post(activity, UrlConstants.url, params).getJson();
		Message msg = Message.obtain();
		msg.what = json != null && json.optInt("Result", -1) == 0 ? 1 : -1;
		msg.obj = json == null ? null : json.optString("Message");
		ExtendMonthBagActivity.accessHandler(activity).sendMessage(msg);
	}
}
