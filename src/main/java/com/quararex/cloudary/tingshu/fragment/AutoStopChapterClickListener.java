/*
 * Opens the single-choice dialog for stopping after a number of chapters. A click first clears the
 * timed auto-stop, so the two modes are not both left set. The dialog then preselects the stored
 * index and hands picks to AutoStopChapterChoiceListener.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.view.View;

import com.quararex.cloudary.R;

final class AutoStopChapterClickListener
    implements View.OnClickListener
{

    AutoStopChapterClickListener(TingshuSettingsFragment settingspagefragment)
    {
        
        super();
        this.fragment = settingspagefragment;
    }

    final TingshuSettingsFragment fragment;

    @Override
    public final void onClick(View view)
    {
        // Writing -1 marks the time setting as unset, so refreshAutoStopTime shows its default
        // text and the unselected icon.
        TingshuSettingsFragment.saveAutoStopTime(fragment.application, -1);
        fragment.refreshAutoStopTime();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.getActivity());
        String array[] = fragment.getResources().getStringArray(R.array.tingshu_auto_play_chapter_count);
        // -1 when nothing is stored, which leaves no item checked in the dialog.
        int selectedIndex = fragment.application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getInt("auto_stop_chapter_count", -1);
        builder.setTitle(fragment.getString(R.string.select_chapter_to_play))
            .setSingleChoiceItems(array, selectedIndex, new AutoStopChapterChoiceListener(fragment))
            .setNegativeButton(fragment.getString(R.string.common_cancel), null).show();
    }
}
