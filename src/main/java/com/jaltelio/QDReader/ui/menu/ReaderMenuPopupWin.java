/*
 * Popup window for a QDReaderMenu whose show and dismiss calls log exceptions instead of throwing
 * them.
 */
package com.jaltelio.QDReader.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;

public class ReaderMenuPopupWin extends QDPopupWindow
{
  private QDReaderMenu menu;

  public ReaderMenuPopupWin(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ReaderMenuPopupWin(QDReaderMenu readerMenu, int width, int height)
  {
    super(readerMenu, width, height);
    this.menu = readerMenu;
  }

  /**
   * showMenu runs only after the window is shown. If either call throws, the error is logged and
   * the call returns normally.
   */
  @Override
  public void showAtLocation(View parent, int gravity, int x, int y)
  {
    try
    {
      super.showAtLocation(parent, gravity, x, y);
      this.menu.showMenu();
      return;
    }
    catch (Exception e)
    {
      Logger.error(e.getMessage());
    }
  }

  /** Closes the reader's menu. */
  public final void closeMenu()
  {
    dismissSafely();
  }

  /**
   * closeMenu also ends here, so a failing dismiss from either path is only logged.
   */
  public final void dismissSafely()
  {
    try
    {
      super.dismiss();
      return;
    }
    catch (Exception e)
    {
      Logger.error(e.getMessage());
    }
  }
}
