package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * The list's footer loads the next page of books with update notices.
 */
class FooterClickListener implements View.OnClickListener {
	private final UpdateNotifyActivity activity;

	FooterClickListener(UpdateNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isLoading) {
			return;
		}
		activity.isLoading = true;
		UpdateNotifyActivity.getFooterNameText(activity).setText(
				UpdateNotifyActivity.getResourceString(activity, com.quararex.cloudary.R.string.zhengzai_jiazai_shaohou));
		UpdateNotifyActivity.requestLoadPage(activity);
	}
}
