/*
 * Dialog dismiss listener that takes no action when a dialog is dismissed.
 */
package com.quararex.cloudary.fragment;

import android.content.DialogInterface;

final class EmptyDismissListener implements DialogInterface.OnDismissListener {

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}

}
