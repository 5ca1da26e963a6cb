/*
 * Passes touches on the menu to its gesture detector only while neither the setting nor the
 * progress menu is expanded. Otherwise it returns false, so the touch is not consumed here.
 */
package com.quararex.cloudary.bookreader;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener
  implements View.OnTouchListener
{
  final BookReaderMenuView menuView;

  MenuTouchListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if ((this.menuView.settingMenu.isShown()) || (this.menuView.progressMenu.isShown()))
      return false;
    return this.menuView.gestureDetector.onTouchEvent(event);
  }
}
