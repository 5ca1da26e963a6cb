/*
 * Sends message 1010 for a fixed page index. Index 0 sends arg1 999, and any other index sends one
 * less, so index 3 sends 2.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

final class PageSwitchClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;
  /**
   * Fixed at construction, so one listener instance always sends the same value.
   */
  final int pageIndex;

  PageSwitchClickListener(BookReaderMenuView menuView, int pageIndex)
  {
    this.menuView = menuView;
    this.pageIndex = pageIndex;
  }

  @Override
  public final void onClick(View view)
  {
    Message message = new Message();
    message.what = 1010;
    if (this.pageIndex == 0)
      message.arg1 = 999;
    else
      message.arg1 = (this.pageIndex - 1);
    BookReaderActivity.messageHandler.sendMessage(message);
  }
}
