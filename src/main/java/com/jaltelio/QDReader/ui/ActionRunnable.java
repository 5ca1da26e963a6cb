package com.jaltelio.QDReader.ui;

/**
 * One alarm of DailyWorksService, run off the main thread: the daily and the delayed alarm run the
 * day's work (offline launch reports, the config update); the hourly one sets its next, slightly
 * random, time.
 */
class ActionRunnable implements Runnable {
	private final DailyWorksService service;
	private final String action;

	ActionRunnable(DailyWorksService service, String action) {
		this.service = service;
		this.action = action;
	}

	@Override
	public void run() {
		if (action.endsWith(".ACTION_ONE_DAY") || action.endsWith(".ACTION_DELAY")) {
			DailyWorksService.dayTask(service);
		} else if (action.endsWith(".ACTION_ONE_HOUR")) {
			DailyWorksService.initOneHourAlarm(service);
		}
	}
}
