/*
 * Replaces the menu with the font settings panel. A new panel is added to the root layout with a
 * centered scale-in animation, the expanded setting menu collapses back to the small menu, and the
 * menu is dismissed.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class FontSettingClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  FontSettingClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    // A fresh panel is created on each click and stored on the menu view.
    this.menuView.fontSettingView = new BookReaderFontSettingView(this.menuView.activity);
    this.menuView.activity.getRootLayout().addView(this.menuView.fontSettingView);
    this.menuView.activity.setCenterAnimPending(true);
    this.menuView.activity.startViewAnimation(this.menuView.fontSettingView, R.anim.scale_in_center);
    if (this.menuView.settingMenu.isShown())
    {
      this.menuView.settingMenu.setVisibility(View.GONE);
      this.menuView.smallMenu.setVisibility(View.VISIBLE);
      this.menuView.settingBgView.setVisibility(View.INVISIBLE);
      try
      {
        // removeView throws if the overlay is not attached to the window, so the failure is only
        // logged and the rest of the close-down continues.
        this.menuView.windowManager.removeView(this.menuView.letterOverlay);
      }
      catch (Exception e)
      {
        Logger.getInstance();
        Logger.debug("BookReaderMenuView", "view not attached");
      }
    }
    this.menuView.dismiss();
  }
}
