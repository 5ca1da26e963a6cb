/*
 * Runnable that keeps the daily-works service alive for eight seconds and then stops it.
 */
package com.quararex.cloudary.push;

import com.quararex.cloudary.util.Logger;

final class DelayedStopTask implements Runnable {
	final DailyWorksService service;
	
	DelayedStopTask(DailyWorksService daiDailyWorksService) {
		super();
		service = daiDailyWorksService;
	}
	
	public final void run() {
		try {
			try {
				Thread.sleep(8000L);
			} catch (InterruptedException e) {
				Logger.getInstance();
				Logger.error(DailyWorksService.TAG, "Thread sleep exception");
				e.printStackTrace();
			}
		} finally {
			service.stopSelf();
		}
	}
}
