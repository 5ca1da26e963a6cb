/*
 * Toggles the reader between night and day themes. In online mode it instead returns to screen 0
 * and shows the select-chapter tip. Otherwise it updates the menu view's night state, collapses
 * any expanded progress or setting menu back to the small menu, relabels the toggle button, and
 * sends message 1011 to the activity with arg1 1 for night or 0 for day.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class NightModeClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  NightModeClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.menuView.activity.isOnlineMode)
    {
      if (this.menuView.activity.viewGroup.getCurrentScreen() != 0)
        this.menuView.activity.viewGroup.snapToScreen(0);
      this.menuView.activity.showSelectChapterTip();
    }
    else
    {
      // nightMode holds the current state, so true here means the click switches to day:
      // setNightMode(0), the night-theme icon and the menu_night label, then arg1 0.
      if (this.menuView.nightMode)
      {
        this.menuView.setNightMode(0);
        if (this.menuView.progressMenu.isShown())
        {
          // The out animation starts before the menu is set gone, and the small menu is then
          // animated back in, so one menu visibly replaces the other.
          this.menuView.activity.startViewAnimation(this.menuView.progressMenu, R.anim.push_up_out);
          this.menuView.progressMenu.setVisibility(View.GONE);
          try
          {
            // Removing an overlay that was never attached throws; the exception is logged so the
            // theme switch continues.
            this.menuView.windowManager.removeView(this.menuView.progressOverlay);
          }
          catch (Exception e)
          {
            Logger.getInstance();
            Logger.debug("BookReaderMenuView", "view not attached");
          }
          this.menuView.activity.startViewAnimation(this.menuView.smallMenu, R.anim.push_up_in);
          this.menuView.smallMenu.setVisibility(View.VISIBLE);
        }
        if (this.menuView.settingMenu.isShown())
        {
          this.menuView.activity.startViewAnimation(this.menuView.settingMenu, R.anim.push_up_out);
          this.menuView.settingMenu.setVisibility(View.GONE);
          try
          {
            this.menuView.windowManager.removeView(this.menuView.letterOverlay);
          }
          catch (Exception e)
          {
            Logger.getInstance();
            Logger.debug("BookReaderMenuView", "view not attached");
          }
          this.menuView.activity.startViewAnimation(this.menuView.smallMenu, R.anim.push_up_in);
          this.menuView.smallMenu.setVisibility(View.VISIBLE);
        }
        this.menuView.nightChangeView.setBackgroundResource(R.drawable.menu_night_theme);
        this.menuView.nightTextView.setText(this.menuView.activity.getString(R.string.menu_night));
        this.menuView.nightMode = false;
        Message message = new Message();
        message.what = 1011;
        message.arg1 = 0;
        BookReaderActivity.messageHandler.sendMessage(message);
      }
      else
      {
        // Switching to night mirrors the day branch, with setNightMode(1), the day-theme icon, the
        // normal-mode label and arg1 1.
        this.menuView.setNightMode(1);
        if (this.menuView.progressMenu.isShown())
        {
          this.menuView.activity.startViewAnimation(this.menuView.progressMenu, R.anim.push_up_out);
          this.menuView.progressMenu.setVisibility(View.GONE);
          try
          {
            this.menuView.windowManager.removeView(this.menuView.progressOverlay);
          }
          catch (Exception e)
          {
            Logger.getInstance();
            Logger.debug("BookReaderMenuView", "view not attached");
          }
          this.menuView.activity.startViewAnimation(this.menuView.smallMenu, R.anim.push_up_in);
          this.menuView.smallMenu.setVisibility(View.VISIBLE);
        }
        if (this.menuView.settingMenu.isShown())
        {
          // In this branch the setting menu is hidden without the push-up-out animation, though
          // the small menu still animates in.
          this.menuView.settingMenu.setVisibility(View.GONE);
          try
          {
            this.menuView.windowManager.removeView(this.menuView.letterOverlay);
          }
          catch (Exception e)
          {
            Logger.getInstance();
            Logger.debug("BookReaderMenuView", "view not attached");
          }
          this.menuView.activity.startViewAnimation(this.menuView.smallMenu, R.anim.push_up_in);
          this.menuView.smallMenu.setVisibility(View.VISIBLE);
        }
        this.menuView.nightChangeView.setBackgroundResource(R.drawable.menu_day_theme);
        this.menuView.nightTextView.setText(this.menuView.activity.getString(R.string.read_setting_normal_mode));
        // The flag is flipped before the message is sent, so the next click takes the opposite
        // branch even if the message has not been handled yet.
        this.menuView.nightMode = true;
        Message message = new Message();
        message.what = 1011;
        message.arg1 = 1;
        BookReaderActivity.messageHandler.sendMessage(message);
      }
      // Both background dimmers are hidden after either branch, since any expanded menu has just
      // been collapsed.
      this.menuView.progressBgView.setVisibility(View.INVISIBLE);
      this.menuView.settingBgView.setVisibility(View.INVISIBLE);
    }
  }
}
