package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * The directory screen's answers from its loading threads: 100 the directory is loaded, -1 it
 * failed. Either way the loading dialogs close and the footer stops showing progress.
 */
class UiHandler extends Handler {
	private final QDDirectoryActivity activity;

	UiHandler(QDDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!QDDirectoryActivity.isActivityAlive(activity)) {
			return;
		}
		if (QDDirectoryActivity.getLoadingDialog(activity) != null) {
			QDDirectoryActivity.getLoadingDialog(activity).dismiss();
		}
		if (QDDirectoryActivity.getRefreshDialog(activity) != null) {
			QDDirectoryActivity.getRefreshDialog(activity).dismiss();
		}
		LinearLayout footer = QDDirectoryActivity.getFooterView(activity);
		if (msg.what == 100) {
			if (footer != null) {
				footer.setVisibility(View.GONE);
			}
			QDDirectoryActivity.doUpdateDirectoryView(activity);
		} else if (msg.what == -1) {
			if (footer != null) {
				footer.setVisibility(View.VISIBLE);
				footer.findViewById(R.id.current_loading).setVisibility(View.GONE);
				((TextView) footer.findViewById(R.id.current_action)).setText(QDDirectoryActivity.getStringOf(activity, R.string.v3_directory_load_failed));
			}
			if (QDDirectoryActivity.getChapterList(activity) == null) {
				QDDirectoryActivity.getTxtEmpty(activity).setVisibility(View.VISIBLE);
			}
		}
	}
}
