/*
 * Dismiss listener whose callback does nothing when the dialog closes.
 */
package com.quararex.cloudary.util;

import android.content.DialogInterface;

final class DismissNoOpListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
