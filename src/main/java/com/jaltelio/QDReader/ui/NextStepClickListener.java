package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.core.SettingsStore;
import com.quararex.cloudary.R;

/**
 * Ends the guide: the books of the selected tags go on the shelf and the main screen opens. With no
 * tag selected the reader is asked to pick one.
 */
class NextStepClickListener implements View.OnClickListener {
	private final ActiveGuideActivity activity;

	NextStepClickListener(ActiveGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (ActiveGuideActivity.getPendingCount(activity) <= 0) {
			activity.showToast(activity.getString(R.string.qing_xuanze_biaoqian));
			return;
		}
		String tags = ActiveGuideActivity.getSelectedTags(activity);
		String[] ids = SettingsStore.getString("activeBooksId", "").split("=");
		String[] names = SettingsStore.getString("activeBooksName", "").split("=");
		String[] authors = SettingsStore.getString("authorName", "").split("=");
		for (int i = 0; i < ids.length; i++) {
			try {
				int bookId = Integer.parseInt(ids[i]);
				activity.addBookToShelf(bookId, i < names.length ? names[i] : "", i < authors.length ? authors[i] : "",
						false, "", "", 0);
			} catch (NumberFormatException e) {
				// an empty selection leaves no ids
			}
		}
		SettingsStore.setString("isActiveAdd", "YES");
		activity.trackEvent("ActiveGuideActivity", "next", tags, "", "", "");
		ActiveGuideActivity.openMainGroup(activity);
	}
}
