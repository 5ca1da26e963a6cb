package com.jaltelio.QDReader.message;

/** While the link is open, feeds the watchdog each minute and lets the link send its heartbeat. */
class HeartbeatLoop implements Runnable {
	private final MsgService service;

	HeartbeatLoop(MsgService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(60000L);
			} catch (InterruptedException e) {
				return;
			}
			SocketDelegate link = MsgService.socketDelegateOf(service);
			WatchdogTimer watchdog = MsgService.watchdogOf(service);
			if (link != null && link.heartbeat() && watchdog != null) {
				watchdog.feed();
			}
		}
	}
}
