/*
 * Opens the more-settings panel from the reader menu, or in online mode only returns to screen 0
 * and shows the select-chapter tip. Opening slides the panel in from the right, collapses any
 * expanded setting or progress menu along with its window overlay, and dismisses the menu.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class MoreSettingClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  MoreSettingClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.menuView.activity.isOnlineMode)
    {
      // Snaps only when the view is not already on the first screen.
      if (this.menuView.activity.viewGroup.getCurrentScreen() != 0)
        this.menuView.activity.viewGroup.snapToScreen(0);
      this.menuView.activity.showSelectChapterTip();
    }
    else
    {
      // A new panel is built and added to the root layout on every click, replacing any earlier
      // one, and the activity is flagged as having it open.
      if (this.menuView.moreSetting != null)
        this.menuView.activity.getRootLayout().removeView(this.menuView.moreSetting);
      this.menuView.moreSetting = new BookReaderMoreSetting(this.menuView.activity);
      this.menuView.activity.getRootLayout().addView(this.menuView.moreSetting);
      // The right-in pending flag is set just before the animation starts.
      this.menuView.activity.setRightAnimPending(true);
      this.menuView.activity.startViewAnimation(this.menuView.moreSetting, R.anim.right_in);
      if (this.menuView.settingMenu.isShown())
      {
        this.menuView.settingMenu.setVisibility(View.GONE);
        this.menuView.settingBgView.setVisibility(View.INVISIBLE);
        try
        {
          // The overlay may not be attached, and removeView then throws. The exception is logged
          // so the rest of the panel switch still runs.
          this.menuView.windowManager.removeView(this.menuView.letterOverlay);
        }
        catch (Exception e)
        {
          Logger.getInstance();
          Logger.debug("BookReaderMenuView", "view not attached");
        }
      }
      if (this.menuView.progressMenu.isShown())
      {
        this.menuView.progressMenu.setVisibility(View.GONE);
        this.menuView.progressBgView.setVisibility(View.INVISIBLE);
        try
        {
          this.menuView.windowManager.removeView(this.menuView.progressOverlay);
        }
        catch (Exception e)
        {
          Logger.getInstance();
          Logger.debug("BookReaderMenuView", "view not attached");
        }
        // Only the progress branch restores the small menu; the setting branch leaves it as it
        // was.
        this.menuView.smallMenu.setVisibility(View.VISIBLE);
      }
      this.menuView.dismiss();
    }
  }
}
