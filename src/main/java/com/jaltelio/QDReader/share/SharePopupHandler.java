package com.jaltelio.QDReader.share;

import android.widget.PopupWindow;

/** The reader's menu popup gives way to the share sheet: it is closed when a share starts. */
public class SharePopupHandler {
	public void attachPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
