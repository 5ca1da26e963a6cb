/*
 * Fallback positive-button handler for DialogHelper; its click does nothing beyond the dialog's
 * own dismissal.
 */
package unnamed;

import android.content.DialogInterface;

final class DefaultPositiveListener implements android.content.DialogInterface.OnClickListener {
    final DialogHelper owner;

    DefaultPositiveListener(DialogHelper helper)
    {
        owner = helper;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
