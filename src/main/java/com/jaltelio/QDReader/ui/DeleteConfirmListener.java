package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.AppConfig.BookStore;

import org.json.JSONArray;
import org.json.JSONObject;

/** Automatic buying is turned off for the selected books, which leave the list. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final AutoBuyActivity activity;

	DeleteConfirmListener(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		JSONArray left = new JSONArray();
		for (int i = 0; activity.buyItemsJson != null && i < activity.buyItemsJson.length(); i++) {
			JSONObject item = activity.buyItemsJson.optJSONObject(i);
			if (activity.selectedItems.contains(item)) {
				BookStore.setAutoBuy(item.optInt("BookId"), 0);
			} else {
				left.put(item);
			}
		}
		activity.buyItemsJson = left;
		activity.selectedItems.clear();
		AutoBuyActivity.showList(activity);
	}
}
