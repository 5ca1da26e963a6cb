/*
 * Dismiss listener whose onDismiss does nothing when a dialog closes.
 */
package com.quararex.cloudary.util;

import android.content.DialogInterface;

final class NoopDismissListener implements
		DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
