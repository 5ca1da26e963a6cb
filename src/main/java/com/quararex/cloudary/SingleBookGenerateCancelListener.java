/*
 * Handles the cancel button of the single-book generation dialog. It takes no action, because an
 * alert dialog closes itself when any of its buttons is pressed.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class SingleBookGenerateCancelListener implements DialogInterface.OnClickListener {
    final SingleBookGenerateClickListener parent;

    SingleBookGenerateCancelListener(SingleBookGenerateClickListener singleBookGenerateClickListener) {
        this.parent = singleBookGenerateClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
