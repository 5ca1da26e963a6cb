/*
 * Adds a popup view to the window just above an anchor view group, then keeps it hidden until
 * something makes it visible.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

final class MenuAttachRunnable
  implements Runnable
{
  final BookReaderMenuView menuView;
  final ViewGroup anchor;
  /**
   * Vertical gap in dp between the popup's top and the anchor's top, converted to pixels with the
   * activity's density.
   */
  final int offsetDp = 100;
  final View popupView;

  MenuAttachRunnable(BookReaderMenuView menuView, ViewGroup anchor, View popupView)
  {
    this.menuView = menuView;
    this.anchor = anchor;
    this.popupView = popupView;
  }

  @Override
  public final void run()
  {
    // The popup wraps its content and is neither focusable nor touch-modal, so it takes no key
    // focus and touches outside it reach the window below.
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        PixelFormat.TRANSLUCENT);
    layoutParams.gravity = Gravity.TOP;
    int[] location = new int[2];
    this.anchor.getLocationOnScreen(location);
    // Example: an anchor top at 800 px, with 100 dp equal to 150 px, gives y = 650.
    layoutParams.y = (location[1] - DensityUtil.dp2px(this.menuView.activity, this.offsetDp));
    try
    {
      // addView fails if the view is already in the window, so a repeat run only logs the failure
      // and still hides the view.
      this.menuView.windowManager.addView(this.popupView, layoutParams);
    }
    catch (Exception e)
    {
      Logger.getInstance();
      Logger.debug("BookReaderMenuView", "WindowManager addDialog fail, already exist");
    }
    this.popupView.setVisibility(View.INVISIBLE);
  }
}
