package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

/** The shelf's sort dialog: the app's alert dialog with a single-choice list of sort orders. */
public class SortDialogBuilder extends AlertDialogBuilder {
	public SortDialogBuilder(Context context) {
		super(context);
	}

	@Override
	public SortDialogBuilder setTitle(CharSequence title) {
		super.setTitle(title);
		return this;
	}

	public SortDialogBuilder setSingleChoice(CharSequence[] items, int checkedIndex, DialogInterface.OnClickListener listener) {
		setSingleChoiceItems(items, checkedIndex, listener);
		return this;
	}
}
