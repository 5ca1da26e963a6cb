/*
 * Runs when the WiFi confirmation dialog from DownloadClickListener is clicked, whichever button
 * was pressed. It passes that listener's item and callback to TaskScheduler.addOrUpdateTask.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.recommend.task.TaskScheduler;

final class WifiConfirmListener implements DialogInterface.OnClickListener {
	final DownloadClickListener parent;

	WifiConfirmListener(DownloadClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		TaskScheduler.getInstance().addOrUpdateTask(
				this.parent.item,
				this.parent.listener);
	}
}
