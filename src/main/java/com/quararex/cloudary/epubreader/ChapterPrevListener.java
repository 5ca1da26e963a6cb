/*
 * Click handler that, while the reader is readable, sends the activity's handler a message with
 * what 1021 and arg1 -1001.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

final class ChapterPrevListener implements View.OnClickListener {

	final EpubReaderMenuPopup menu;

	ChapterPrevListener(EpubReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (menu.reader.isReadable()) {
			Message m = new Message();
			m.what = 1021;
			m.arg1 = -1001;
			menu.activity.handler.sendMessage(m);
		}
	}
}
