/*
 * Handles taps on the settings rows that flip a boolean in the "tingshu_settings" preferences:
 * auto play, continue play, quick stop and data protect. For each it reads the current value,
 * writes the inverse with a blocking commit, rebuilds the shared static PlayerConfig so the player
 * reads the new flag, and swaps that row's toggle icon. The two auto-stop cases only redraw their
 * text and icon.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.quararex.cloudary.R;

final class SettingItemClickListener
    implements View.OnClickListener
{

    SettingItemClickListener(TingshuSettingsFragment settingspagefragment)
    {
        
        super();
        this.fragment = settingspagefragment;
    }

    final TingshuSettingsFragment fragment;

    @Override
    public final void onClick(View view)
    {
        // These defaults match loadPlayerConfig: oldValue for keys that start on, quickStopDefault for quick_stop,
        // which starts off.
        boolean oldValue = true;
        boolean quickStopDefault = false;
        SharedPreferences.Editor editor;
        // Dispatches on the clicked row's view id; an id not listed here is ignored.
        switch (view.getId())
        {
        case R.id.page_setting_item_1_1:
            // oldValue holds the old value and !oldValue is what gets stored, so the icon branches test !oldValue.
            oldValue = fragment.application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("auto_play", oldValue);
            editor = fragment.application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).edit();
            editor.putBoolean("auto_play", !oldValue);
            // commit blocks until the value is written before the config is rebuilt on the next
            // line.
            editor.commit();
            // Rebuilding the static config keeps getPlayerConfig and hasAutoStop in step with the
            // stored flag; auto_play true before the tap leads to false stored and
            // setAutoPlay(-1).
            TingshuSettingsFragment.playerConfig = TingshuSettingsFragment.loadPlayerConfig(fragment.application);
            if (!oldValue)
            {
                fragment.autoPlayToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_on);
            }
            else
            {
                fragment.autoPlayToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_off);
            }
            break;

        case R.id.page_setting_item_1_2:
            oldValue = fragment.application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("continue_play", oldValue);
            editor = fragment.application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).edit();
            editor.putBoolean("continue_play", !oldValue);
            editor.commit();
            TingshuSettingsFragment.playerConfig = TingshuSettingsFragment.loadPlayerConfig(fragment.application);
            if (!oldValue)
            {
                fragment.continuePlayToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_on);
            }
            else
            {
                fragment.continuePlayToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_off);
            }
            break;

        case R.id.page_setting_item_1_3:
            // Unlike the other toggles, quick_stop is read with a false default, so on a fresh
            // install the first tap turns it on.
            oldValue = fragment.application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("quick_stop", quickStopDefault);
            editor = fragment.application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).edit();
            editor.putBoolean("quick_stop", !oldValue);
            editor.commit();
            TingshuSettingsFragment.playerConfig = TingshuSettingsFragment.loadPlayerConfig(fragment.application);
            if (!oldValue)
            {
                fragment.quickStopToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_on);
            }
            else
            {
                fragment.quickStopToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_off);
            }
            break;

        case R.id.page_setting_item_2_1:
            // Redraws the auto-stop time text and icon from the stored index; nothing is saved
            // here.
            fragment.refreshAutoStopTime();
            break;
            
        case R.id.page_setting_item_2_2:
            // Same for the chapter-count row; nothing is saved here either.
            fragment.refreshAutoStopChapter();
            break;

        case R.id.page_setting_item_3_1:
            oldValue = fragment.application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).getBoolean("data_protect", oldValue);
            editor = fragment.application.getSharedPreferences("tingshu_settings", Context.MODE_PRIVATE).edit();
            // data_protect defaults to true like auto_play and continue_play, so the first tap on
            // a fresh install turns it off.
            editor.putBoolean("data_protect", !oldValue);
            editor.commit();
            TingshuSettingsFragment.playerConfig = TingshuSettingsFragment.loadPlayerConfig(fragment.application);
            if (!oldValue)
            {
                fragment.dataProtectToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_on);
            }
            else
            {
                fragment.dataProtectToggle.setImageResource(R.drawable.tingshu_icon_toggle_btn_off);
            }
            break;
        }
    }
}
