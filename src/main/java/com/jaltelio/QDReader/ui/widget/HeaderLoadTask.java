package com.jaltelio.QDReader.ui.widget;

import android.os.AsyncTask;

/** Brings ListViewWithBg's header to its least height before the list loads. */
class HeaderLoadTask extends AsyncTask<Integer, Void, Integer> {
	private final ListViewWithBg listView;

	HeaderLoadTask(ListViewWithBg listView) {
		this.listView = listView;
	}

	@Override
	protected Integer doInBackground(Integer... index) {
		return index.length > 0 ? index[0] : 0;
	}

	@Override
	protected void onPostExecute(Integer index) {
		while (!listView.stepBack()) {
		}
	}
}
