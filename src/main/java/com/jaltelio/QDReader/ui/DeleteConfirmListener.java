package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.config.Urls;
import com.jaltelio.QDReader.core.NetworkRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** Automatic buying is turned off for the selected books, here and at the server, and they leave the list. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final AutoBuyActivity activity;

	DeleteConfirmListener(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		JSONArray left = new JSONArray();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; activity.buyItemsJson != null && i < activity.buyItemsJson.length(); i++) {
			JSONObject item = activity.buyItemsJson.optJSONObject(i);
			if (activity.selectedItems.contains(item)) {
				BookStore.setAutoBuy(item.optInt("BookId"), 0);
				ids.append(ids.length() > 0 ? "," : "").append(item.optInt("BookId"));
			} else {
				left.put(item);
			}
		}
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("action", "cancel"));
		params.add(new BasicNameValuePair("bookids", ids.toString()));
		NetworkRequest.requestAsync(Urls.AutoBuy, null, params);
		activity.buyItemsJson = left;
		activity.selectedItems.clear();
		AutoBuyActivity.showList(activity);
	}
}
