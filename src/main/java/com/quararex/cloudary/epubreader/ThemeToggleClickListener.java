/*
 * Click handler that flips the reader between day and night themes, using the popup's isNight flag
 * to choose the direction. It sets the new night mode (0 for day, 1 for night). Any open progress
 * or settings panel is closed, its floating label is removed and the menu button is brought back.
 * The theme button's icon and text are swapped to offer the opposite theme. The activity's handler
 * is sent a message with what 1011 and arg1 holding the new mode. Both background overlays are
 * hidden at the end, whichever way the toggle went.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class ThemeToggleClickListener
    implements View.OnClickListener
{

    ThemeToggleClickListener(EpubReaderMenuPopup popup)
    {
        owner = popup;
    }

    public final void onClick(View view)
    {
        // isNight true means the night theme is active, so this branch switches back to day with
        // mode 0.
        if(owner.isNight)
        {
            owner.setNightMode(0);
            if(owner.progressMenu.isShown())
            {
                owner.activity.applyAnimation(owner.progressMenu, R.anim.push_up_out);
                owner.progressMenu.setVisibility(View.GONE);
                try
                {
                    // removeView throws when the label was never added to the window. That case is
                    // logged and the panel simply stays hidden.
                    owner.windowManager.removeView(owner.progressLabel);
                }
                catch(Exception exception)
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderMenuView", "view not attached");
                }
                // Whenever a panel is closed, the menu button is shown again with a push-up
                // animation.
                owner.activity.applyAnimation(owner.menuButton, R.anim.push_up_in);
				owner.menuButton.setVisibility(View.VISIBLE);
            }
            if(owner.settingMenu.isShown())
            {
                owner.activity.applyAnimation(owner.settingMenu, R.anim.push_up_out);
                owner.settingMenu.setVisibility(View.GONE);
                try
                {
                    owner.windowManager.removeView(owner.chapterLabel);
                }
                catch(Exception exception)
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderMenuView", "view not attached");
                }
                owner.activity.applyAnimation(owner.menuButton, R.anim.push_up_in);
				owner.menuButton.setVisibility(View.VISIBLE);
            }
            // In day mode the button shows the night icon and text, because the next tap switches
            // to night.
            owner.nightChangeView.setBackgroundResource(R.drawable.menu_night_theme);
            owner.nightText.setText((new StringBuilder()).append(owner.activity.getString(R.string.menu_night)).toString());
            // The flag must change here so the next click takes the other branch.
            owner.isNight = false;
            Message message = new Message();
            // arg1 carries the new mode (0 here) for the activity's handler.
            message.what = 1011;
            message.arg1 = 0;
            owner.activity.handler.sendMessage(message);
        } else
        {
            // Switches to night with mode 1; the panels are handled the same way as in the day
            // branch.
            owner.setNightMode(1);
            if(owner.progressMenu.isShown())
            {
                owner.activity.applyAnimation(owner.progressMenu, R.anim.push_up_out);
                owner.progressMenu.setVisibility(View.GONE);
                try
                {
                    owner.windowManager.removeView(owner.progressLabel);
                }
                catch(Exception exception)
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderMenuView", "view not attached");
                }
                owner.activity.applyAnimation(owner.menuButton, R.anim.push_up_in);
				owner.menuButton.setVisibility(View.VISIBLE);
            }
            if(owner.settingMenu.isShown())
            {
                owner.settingMenu.setVisibility(View.GONE);
                try
                {
                    owner.windowManager.removeView(owner.chapterLabel);
                }
                catch(Exception exception)
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderMenuView", "view not attached");
                }
                owner.activity.applyAnimation(owner.menuButton, R.anim.push_up_in);
				owner.menuButton.setVisibility(View.VISIBLE);
            }
            // In night mode the button offers the day icon and the normal-mode text.
            owner.nightChangeView.setBackgroundResource(R.drawable.menu_day_theme);
            owner.nightText.setText((new StringBuilder()).append(owner.activity.getString(R.string.read_setting_normal_mode)).toString());
            owner.isNight = true;
            Message message = new Message();
            message.what = 1011;
            // arg1 1 tells the handler that night mode is now on.
            message.arg1 = 1;
            owner.activity.handler.sendMessage(message);
        }
        // These run after both branches, so the overlays are hidden even when no panel was open.
        owner.progressBg.setVisibility(View.INVISIBLE);
        owner.settingBg.setVisibility(View.INVISIBLE);
    }

    final EpubReaderMenuPopup owner;
}
