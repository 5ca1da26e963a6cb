/*
 * Handles a tap on a download or update button. It records and sends a statistic saying whether
 * the tap came from the list or the detail view, then asks TaskScheduler to enqueue the item and
 * reacts to the returned code. The reaction is either a WiFi confirmation dialog or a short toast;
 * a confirmed dialog continues in WifiConfirmListener, which reads this object's item and listener
 * fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.quararex.recommend.task.TaskScheduler;

final class DownloadClickListener implements View.OnClickListener {
	final boolean fromList;
	final RecommendItem item;
	final ResultCallback listener;
	final Activity activity;
	final Context context;

	DownloadClickListener(boolean fromList,
			RecommendItem item,
			ResultCallback listener, Activity activity,
			Context context) {
		this.fromList = fromList;
		this.item = item;
		this.listener = listener;
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		if (this.fromList) {
			RecommendStats.recordStat("download_from_list");
			RecommendStats.sendStatus("download_from_list");
		} else {
			RecommendStats.recordStat("download_from_detail");
			RecommendStats.sendStatus("download_from_detail");
		}
		// The codes are handled this way: -3 opens the WiFi confirmation dialog, -2 shows an
		// already-waiting toast, 1 shows a download-on-WiFi toast and 0 shows an added-to-queue
		// toast. Any other code shows nothing.
		int result = TaskScheduler.getInstance()
				.enqueueDownload(this.item,
				this.listener);
		if (result == -3) {
			WifiConfirmListener confirmListener = new WifiConfirmListener(this);
			DialogHelper dialog = new DialogHelper(
					this.activity);
			dialog.show3("提示", "当前网络不是WiFi，确定要下载吗", confirmListener);
		} else if (result == -2) {
			Toast.makeText(this.context, this.item.appName + "已经在下载队列中等待",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result == 1) {
			Toast.makeText(this.context, this.item.appName + "在WiFi联网后将自动下载",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result != 0) {
			return;
		}
		Toast.makeText(this.context, this.item.appName + "已经加入队列等待下载",
				Toast.LENGTH_SHORT).show();
	}
}
