package com.jaltelio.QDReader.sign;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * Back; the awards won; the check-in button (check in today while not yet done); the arrow that
 * unfolds the week into the whole month and folds it again.
 */
class ViewClickListener implements View.OnClickListener {
	private final CalendarActivity activity;

	ViewClickListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			activity.finish();
		} else if (id == R.id.btn_checkAwards_layout) {
			if (activity.signInfo != null && CalendarActivity.getAwardsPopup(activity) != null) {
				CalendarActivity.getAwardsPopup(activity).getAwardsPopupWindow(
						activity.signInfo.optJSONObject("BuyTicketRewards"));
			}
		} else if (id == R.id.btn_qiandao) {
			if (activity.signInfo == null || activity.signInfo.optInt("TodayCheckIn") == 0) {
				CalendarActivity.accessRequestCheckIn(activity, null);
			}
		} else if (id == R.id.extend_btn) {
			// the week grid shows while the arrow reads "shouqi" (see buildCalendarLayout)
			String weekLabel = CalendarActivity.accessResourceText(activity, R.string.shouqi);
			if (activity.extendArrow.getText().toString().equals(weekLabel)) {
				activity.extendArrow.setText(CalendarActivity.accessResourceText(activity, R.string.zhankai));
				CalendarActivity.moveToWeekStart(activity);
			} else {
				activity.extendArrow.setText(weekLabel);
				CalendarActivity.updateSignView(activity);
			}
		}
	}
}
