/*
 * Handles a pick in the timed auto-stop dialog: the chosen list index is saved as the setting, the
 * dialog closes, and the fragment's time row is redrawn from the saved value.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.DialogInterface;

final class AutoStopTimeChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    AutoStopTimeChoiceListener(TingshuSettingsFragment settingspagefragment)
    {
        
        super();
        this.fragment = settingspagefragment;
    }

    final TingshuSettingsFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        TingshuSettingsFragment.saveAutoStopTime(fragment.application, which);
        dialog.dismiss();
        fragment.refreshAutoStopTime();
    }
}
