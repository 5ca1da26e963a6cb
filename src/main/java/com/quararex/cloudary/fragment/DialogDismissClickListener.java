/*
 * Click listener that dismisses the alert dialog it was built with, whatever view was clicked.
 */
package com.quararex.cloudary.fragment;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {

	final AlertDialog dialog;
	
	DialogDismissClickListener(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
	
}
