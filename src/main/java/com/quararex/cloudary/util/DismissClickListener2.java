/*
 * Click listener that dismisses its dialog, then runs its callback if one is set; the constructor
 * always leaves the callback null, so clicks only dismiss.
 */
package com.quararex.cloudary.util;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
	final AlertDialog dialog;
	final RefreshCallback callback;

	DismissClickListener2(AlertDialog dialog) {
		super();
		this.dialog = dialog;
		this.callback = null;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (callback != null) {
			callback.onComplete();
		}
	}
}
