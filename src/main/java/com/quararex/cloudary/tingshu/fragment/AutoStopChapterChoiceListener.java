/*
 * Handles a pick in the chapter-count auto-stop dialog: the chosen list index is saved as the
 * setting, the dialog closes, and the fragment's chapter row is redrawn from the saved value.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.DialogInterface;

final class AutoStopChapterChoiceListener
    implements DialogInterface.OnClickListener
{

    AutoStopChapterChoiceListener(TingshuSettingsFragment settingspagefragment)
    {
        
        super();
        this.fragment = settingspagefragment;
    }

    final TingshuSettingsFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        TingshuSettingsFragment.saveAutoStopChapterCount(fragment.application, which);
        dialog.dismiss();
        fragment.refreshAutoStopChapter();
    }
}
