package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.R;

/**
 * The quick launcher's shortcuts: the shelf and the user centre open the main screen on their tab,
 * check-in and top-up open their screens.
 */
class NavClickListener implements View.OnClickListener {
	private final QuickLunch lunch;

	NavClickListener(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.myshelf || id == R.id.usercenter) {
			intent.setClass(lunch, MainGroupActivity.class);
			intent.putExtra("QuickLunchCT", id == R.id.myshelf ? 0 : 3);
		} else if (id == R.id.sign) {
			intent.setClassName(lunch, "com.jaltelio.QDReader.sign.CalendarActivity");
		} else if (id == R.id.pay) {
			intent.setClassName(lunch, "com.jaltelio.QDReader.ui.ChargeMainActivity");
		} else {
			return;
		}
		lunch.startActivity(intent);
	}
}
