/*
 * Handles a tap on a button for an already-downloaded item. It looks up the cached download by app
 * id, passes its file to RecommendUtils.startDownload with the corrupted-file dialog enabled, and
 * reports a direct install. With no cached task the tap does nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

final class DetailClickListener implements View.OnClickListener {
	final RecommendItem item;
	final Activity activity;
	final ResultCallback listener;

	DetailClickListener(RecommendItem item, Activity activity,
			ResultCallback listener) {
		this.item = item;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		DownloadTask task = RecommendManager.getInstance()
				.getCachedAppInfo(this.item.appId);
		if (task != null) {
			RecommendUtils.startDownload(this.activity, this.listener,
					task.filePath, true);
			DownloadStats.reportInstallDirect(this.item.appId);
		}
	}
}
