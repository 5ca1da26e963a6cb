package com.jaltelio.QDReader.alipaysmart;

import android.view.View;
import android.widget.TextView;

/**
 * "More" in the title shows or hides the line of tips under it.
 */
class TitleMoreListener implements View.OnClickListener {
	private final SmartAlipayActivity activity;

	TitleMoreListener(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TextView info = SmartAlipayActivity.getTitleInfoView(activity);
		if (info.getText().length() > 0) {
			info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
