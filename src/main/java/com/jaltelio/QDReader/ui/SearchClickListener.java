package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * The quick launcher's search button searches the store for the words typed; the file browser's
 * starts a scan of the card for books, or stops the one that runs.
 */
class SearchClickListener implements View.OnClickListener {
	private final BaseActivity host;

	SearchClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host instanceof QuickLunch) {
			QuickLunch lunch = (QuickLunch) host;
			String keyWord = lunch.searchEdit.getText().toString().trim();
			if (keyWord.length() > 0) {
				QuickLunch.openSearch(lunch, keyWord);
			}
		} else if (host instanceof FileBrowserActivity) {
			FileBrowserActivity browser = (FileBrowserActivity) host;
			if (browser.adapter == null) {
				// no folder has been listed: there is no card to scan
				return;
			}
			if (!browser.scanning) {
				browser.scanState = 1;
			}
			browser.refreshView();
		}
	}
}
