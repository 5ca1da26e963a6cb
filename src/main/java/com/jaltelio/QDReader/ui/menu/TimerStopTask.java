package com.jaltelio.QDReader.ui.menu;

import java.util.TimerTask;

/** The reading timer's end, on the timer's thread: the menu's handler stops the reading. */
class TimerStopTask extends TimerTask {
	private final QDReaderMenu menu;

	TimerStopTask(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		menu.handler.sendEmptyMessage(MenuHandler.MSG_TIMER_STOP);
	}
}
