/*
 * Handles the confirm button of the single-book generation dialog. Its click takes no action, so
 * confirming only closes the dialog.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class SingleBookGenerateConfirmListener implements DialogInterface.OnClickListener {
    final SingleBookGenerateClickListener parent;

    SingleBookGenerateConfirmListener(SingleBookGenerateClickListener singleBookGenerateClickListener) {
        this.parent = singleBookGenerateClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
