package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.quararex.cloudary.R;

/** Closes the add-to-shelf prompt and the reader once the book is on the shelf. */
class PurchaseDialogListener {
	private final TextReadActivity activity;
	private final DialogInterface dialog;

	PurchaseDialogListener(TextReadActivity activity, DialogInterface dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	void onAdded() {
		if (dialog != null) {
			dialog.dismiss();
		}
		activity.showToast(activity.getString(R.string.chenggong_jiaru_shujia));
		activity.finish();
	}
}
