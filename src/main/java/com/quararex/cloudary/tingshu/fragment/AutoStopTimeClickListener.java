/*
 * Opens the single-choice dialog for a timed auto-stop, after clearing the chapter-count auto-stop
 * so the two modes are not both left set. The stored index preselects an item, and
 * AutoStopTimeChoiceListener saves the pick.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.R;

final class AutoStopTimeClickListener
    implements View.OnClickListener
{

    AutoStopTimeClickListener(TingshuSettingsFragment settingspagefragment)
    {
        
        super();
        this.fragment = settingspagefragment;
    }

    final TingshuSettingsFragment fragment;

    @Override
    public final void onClick(View view)
    {
        TingshuSettingsFragment.saveAutoStopChapterCount(fragment.application, -1);
        fragment.refreshAutoStopChapter();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.getActivity());
        String array[] = fragment.application.getResources().getStringArray(R.array.tingshu_auto_play_time);
        int i = fragment.application.getSharedPreferences("tingshu_settings", 0).getInt("auto_stop_time", -1);
        
        String title = fragment.getString(R.string.select_duration);
		// Trial builds add a "(1/10)" suffix, matching loadPlayerConfig, which divides the
		// duration by ten when AppConfig.isTrial is set; index 1 gives 600 / 10 = 60 seconds.
		builder.setTitle(AppConfig.isTrial? title + "(1/10)":title)
            .setSingleChoiceItems(array, i, new AutoStopTimeChoiceListener(fragment))
            .setNegativeButton(fragment.getString(R.string.common_cancel), null).show();
    }
}
