package com.jaltelio.QDReader.ui.menu;

import android.content.DialogInterface;

import com.jaltelio.QDReader.wheelview.WheelView;

/**
 * The timer dialog's confirm: with "no timer" checked a set timer is cancelled; else the reading
 * stops at the picked hour and minute (tomorrow when that time has passed today).
 */
class TimerConfirmListener implements DialogInterface.OnClickListener {
	private final QDReaderMenu menu;
	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	private final int hour;
	private final int minute;

	TimerConfirmListener(QDReaderMenu menu, WheelView hourWheel, WheelView minuteWheel, int hour, int minute) {
		this.menu = menu;
		this.hourWheel = hourWheel;
		this.minuteWheel = minuteWheel;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (menu.timer != null) {
			menu.timer.cancel();
			menu.timer = null;
		}
		if (!menu.timeEnabled) {
			int minutes = hourWheel.getCurrentItem() * 60 + minuteWheel.getCurrentItem() - (hour * 60 + minute);
			if (minutes <= 0) {
				minutes += 24 * 60;
			}
			QDReaderMenu.startTimer(menu, minutes * 60);
		}
		dialog.dismiss();
	}
}
