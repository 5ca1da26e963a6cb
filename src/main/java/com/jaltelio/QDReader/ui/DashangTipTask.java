package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends the coin tip (daojuPriceTypeOne coins, with the typed words). Each full 10000 coins earn
 * a month ticket: then the screen asks whether to cast them; the data is loaded again.
 */
class DashangTipTask implements Runnable {
	private final DaShangActivity activity;

	DashangTipTask(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final int coins = DaShangActivity.getDaojuPriceTypeOne(activity);
		final JSONObject json = send(activity, DaShangActivity.getDaojuTypeDs(activity), coins, 0);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finished(activity, json);
				if (json != null && json.optInt("Result", -1) == 0 && coins >= 10000) {
					String bookName = DaShangActivity.getDashangInfo(activity) != null ? DaShangActivity.getDashangInfo(activity).bookName : activity.bookName;
					activity.buildSuccessDialog(activity, coins / 10000, bookName);
				}
			}
		});
	}

	/** Posts one tip or vote of the book; the answer, or null when the server was not reached. */
	static JSONObject send(DaShangActivity activity, String type, int count, int propId) {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("count", String.valueOf(count)));
		params.add(new BasicNameValuePair("content", DaShangActivity.getYpEditText(activity).getText().toString()));
		if (propId > 0) {
			params.add(new BasicNameValuePair("Id", String.valueOf(propId)));
		}
		ResponseHolder holder = HttpClientHolder.post(activity,
				String.format(UrlConstants.INTERACTION_URL, type, Integer.valueOf(activity.bookId)), params);
		return holder.isSuccess() ? holder.getJson() : null;
	}

	/** On the main thread: the waiting dialog goes, the outcome is told, and the data is loaded again. */
	static void finished(DaShangActivity activity, JSONObject json) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (json == null) {
			activity.showToast("网络异常");
			return;
		}
		String message = json.optString("Message");
		if (json.optInt("Result", -1) == 0) {
			activity.showToast(message.length() > 0 ? message : "成功");
			activity.onRefresh();
		} else {
			activity.showToast(message.length() > 0 ? message : "失败");
		}
	}
}
