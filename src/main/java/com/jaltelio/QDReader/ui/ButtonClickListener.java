package com.jaltelio.QDReader.ui;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * Buttons of the update-notice list: back, help, select all (again: none) and cancel the
 * selected notices.
 */
class ButtonClickListener implements View.OnClickListener {
	private final UpdateNotifyActivity activity;

	ButtonClickListener(UpdateNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			activity.finish();
		} else if (id == R.id.btnHelp) {
			activity.showToast(UpdateNotifyActivity.getResourceString(activity, R.string.gengxintixing_shuoming));
		} else if (id == R.id.updatenotify_selectall) {
			if (activity.selectedBooks.size() == activity.bookItems.size()) {
				activity.selectedBooks.clear();
			} else {
				activity.selectedBooks.clear();
				activity.selectedBooks.addAll(activity.bookItems);
			}
			activity.adapter.notifyDataSetChanged();
		} else if (id == R.id.updatenotify_cancel) {
			activity.confirmCancelSelected();
		}
	}
}
