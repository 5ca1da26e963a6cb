package com.jaltelio.QDReader.ui;

import android.os.AsyncTask;
import android.view.View;

import com.jaltelio.QDReader.core.SettingsStore;

/** On each return to the main screen: the user-centre tab shows its mark while there is new feedback. */
class ResumeTask extends AsyncTask<Integer, Void, Boolean> {
	private final MainGroupActivity activity;

	ResumeTask(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		return Boolean.valueOf("1".equals(SettingsStore.getSetting("SettingFeedBackNew", "0")));
	}

	@Override
	protected void onPostExecute(Boolean hasNew) {
		if (activity.btn4Notice != null) {
			activity.btn4Notice.setVisibility(hasNew.booleanValue() ? View.VISIBLE : View.GONE);
		}
	}
}
