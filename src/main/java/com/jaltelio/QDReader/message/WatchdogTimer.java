package com.jaltelio.QDReader.message;

/** Watches the message link: each sign of life feeds it; the service's watchdog alarm checks lastFeedTime. */
class WatchdogTimer {
	private final MsgService service;
	long lastFeedTime = System.currentTimeMillis();

	WatchdogTimer(MsgService service) {
		this.service = service;
	}

	final void feed() {
		lastFeedTime = System.currentTimeMillis();
	}

	/** The link is alive: the watchdog alarm starts its period again. */
	final void reset() {
		MsgService.restartWatchdogAlarm(service);
	}
}
