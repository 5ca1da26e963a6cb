/*
 * On a long press, opens a color picker popup across the bottom of the screen, blocks page
 * touches, collapses the setting menu and dismisses the reader menu.
 */
package com.quararex.cloudary.bookreader;

import android.view.Gravity;
import android.view.View;

import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.widget.ColorPickerPopup;

final class PopupLongClickListener
  implements View.OnLongClickListener
{
  final BookReaderMenuView menuView;

  PopupLongClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final boolean onLongClick(View view)
  {
    // The popup is the full screen width and half the screen height, so a 1080 by 1920 screen
    // gives 1080 by 960. Its changes go to the menu view's seekListener.
    this.menuView.settingPopup = new ColorPickerPopup(this.menuView.activity, this.menuView.screenWidth, this.menuView.screenHeight / 2, this.menuView.seekListener);
    this.menuView.settingPopup.showAtLocation(this.menuView.activity.viewGroup, Gravity.BOTTOM, 0, 0);
    // While the popup is up, touches are ignored by the decorator of the current page mode.
    this.menuView.activity.viewGroup.getDecorator(this.menuView.activity.viewGroup.pageMode).ignoreTouch = true;
    if (this.menuView.settingMenu.isShown())
    {
      this.menuView.settingMenu.setVisibility(View.GONE);
      this.menuView.settingBgView.setVisibility(View.INVISIBLE);
      this.menuView.smallMenu.setVisibility(View.VISIBLE);
      try
      {
        this.menuView.windowManager.removeView(this.menuView.letterOverlay);
      }
      catch (Exception e)
      {
        Logger.getInstance();
        Logger.debug("BookReaderMenuView", "view not attached");
      }
    }
    this.menuView.dismiss();
    // Returning true consumes the long press, so no ordinary click fires after it.
    return true;
  }
}
