/*
 * Fallback negative-button handler for DialogHelper; its click does nothing beyond the dialog's
 * own dismissal.
 */
package unnamed;

import android.content.DialogInterface;

final class DefaultNegativeListener implements android.content.DialogInterface.OnClickListener {
    final DialogHelper owner;

    DefaultNegativeListener(DialogHelper helper)
    {
        owner = helper;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
