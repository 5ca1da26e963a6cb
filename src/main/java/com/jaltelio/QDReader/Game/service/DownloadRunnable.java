package com.jaltelio.QDReader.Game.service;

/**
 * GameService's worker: downloads the queued games one after another, from the given task on,
 * until the queue is empty. Each finished task leaves the queue with its notification.
 */
class DownloadRunnable implements Runnable {
	private final GameService service;
	private final DownloadTask task;

	DownloadRunnable(GameService service, DownloadTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public void run() {
		DownloadTask current = task;
		while (current != null) {
			service.downloadFile(current);
			service.cancelNotification(current);
			synchronized (service.downloadQueue) {
				service.downloadQueue.remove(current);
				current = service.downloadQueue.isEmpty() ? null : service.downloadQueue.getFirst();
			}
		}
	}
}
