/*
 * A Runnable that acts only when WiFi is connected and a network connection exists. It then sets
 * every status-3 task in RecommendManager's shared task list to status 5, marked resumable and not
 * paused by the user.
 */
package unnamed;

final class ReadyStateUpdater implements Runnable {
	ReadyStateUpdater(RecommendScheduler scheduler) {
	}

	@Override
	public final void run() {
		boolean wifiConnected = CurrentNetwork.isWifiConnected();
		boolean hasNetworkConnection = CurrentNetwork
				.hasNetworkConnection();

		if (wifiConnected && hasNetworkConnection) {
			TaskList tasks = RecommendManager
					.getInstance().appInfoMap;
			// The countPaused check skips the loop when no task has status 3.
			if ((tasks != null) && (tasks.size() != 0)
					&& (tasks.countPaused() != 0)) {
				// move paused tasks back to the ready state
				for (int i = 0; i < tasks.size(); i++) {
					DownloadTask task = tasks.get(i);
					if ((task != null) && (task.status == 3)) {
						task.resumable = true;
						task.pausedByUser = false;
						task.status = 5;
					}
				}
			}
		}
	}
}
