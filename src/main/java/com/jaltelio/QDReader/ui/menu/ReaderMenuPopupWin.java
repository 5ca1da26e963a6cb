package com.jaltelio.QDReader.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;

public class ReaderMenuPopupWin extends QDPopupWindow
{
  private QDReaderMenu menu;

  public ReaderMenuPopupWin(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public ReaderMenuPopupWin(QDReaderMenu paramQDReaderMenu, int paramInt1, int paramInt2)
  {
    super(paramQDReaderMenu, paramInt1, paramInt2);
    this.menu = paramQDReaderMenu;
  }

  /**
   * menu.showMenu runs only after the popup is shown. Any exception, including one from showMenu,
   * is logged and not rethrown.
   */
  @Override
  public void showAtLocation(View paramView, int paramInt1, int paramInt2, int paramInt3)
  {
    try
    {
      super.showAtLocation(paramView, paramInt1, paramInt2, paramInt3);
      this.menu.showMenu();
      return;
    }
    catch (Exception localException)
    {
      Logger.error(localException.getMessage());
    }
  }

  /** Closes the reader's menu. */
  public final void closeMenu()
  {
    dismissSafely();
  }

  /**
   * Dismiss errors are logged instead of propagated, so callers can dismiss whatever the window
   * state.
   */
  public final void dismissSafely()
  {
    try
    {
      super.dismiss();
      return;
    }
    catch (Exception localException)
    {
      Logger.error(localException.getMessage());
    }
  }
}
