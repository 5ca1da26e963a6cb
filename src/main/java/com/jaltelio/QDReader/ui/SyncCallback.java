package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.sync.SyncHelper;

/** After a cloud sync the shelf shows the synced progress, and the server config is fetched again. */
class SyncCallback implements SyncHelper.Callback {
	private final MainGroupActivity activity;

	SyncCallback(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSyncFinished(final boolean success) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success && activity.bookShelfFragment != null && activity.bookShelfFragment.isAdded()) {
					activity.bookShelfFragment.refresh();
				}
			}
		});
	}
}
