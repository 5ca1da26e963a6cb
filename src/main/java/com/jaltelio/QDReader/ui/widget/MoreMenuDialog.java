package com.jaltelio.QDReader.ui.widget;

import android.content.Context;

/** The shelf's "more" menu: an ActionSheetDialog of text rows. */
public class MoreMenuDialog extends ActionSheetDialog {
	public MoreMenuDialog(Context context) {
		super(context);
	}
}
