/*
 * Passes the chosen zero-based index to the activity's setScreenTimeout, refreshes the setting
 * labels so the new choice appears, then closes the dialog.
 */
package com.quararex.cloudary.bookreader;

import android.content.DialogInterface;

final class ScreenOffSelectListener
    implements DialogInterface.OnClickListener
{

    ScreenOffSelectListener(ScreenOffClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        listener.setting.activity.setScreenTimeout(i);
        listener.setting.updateLabels();
        dialoginterface.dismiss();
    }

    final ScreenOffClickListener listener;
}
