package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.view.BookListHelper;

import org.json.JSONObject;

/** The first page has arrived; its parameters carry the site type's tabs ("Tabs": [{"TabId","Name"}..]). */
class TabSwitchListener implements BookListHelper {
	private final BookStore_SiteType_Activity activity;

	TabSwitchListener(BookStore_SiteType_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setData(JSONObject filterParams) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (activity.tabs == null && filterParams != null && filterParams.optJSONArray("Tabs") != null) {
			activity.tabs = filterParams.optJSONArray("Tabs");
			activity.handler.sendEmptyMessage(SiteTypeHandler.MSG_TABS);
		}
	}
}
