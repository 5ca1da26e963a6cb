package com.jaltelio.QDReader.message;

/** Works off the service's open (1) and close (0) commands, one at a time. */
class ConnectionLoop implements Runnable {
	private final MsgService service;

	ConnectionLoop(MsgService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (true) {
			Object command;
			try {
				command = MsgService.commandQueueOf(service).take();
			} catch (InterruptedException e) {
				return;
			}
			SocketDelegate link = MsgService.socketDelegateOf(service);
			if (Integer.valueOf(1).equals(command)) {
				if (link.start()) {
					MsgService.setBridge(service, link);
					MsgService.clearReopenDelay(service);
					WatchdogTimer watchdog = MsgService.setWatchdog(service, new WatchdogTimer(service));
					watchdog.reset();
				} else {
					service.reconnect();
				}
			} else {
				link.stop();
			}
		}
	}
}
