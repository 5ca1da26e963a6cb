/*
 * Maps a page-turn mode choice to the value sent to the activity: mode 3 becomes 2, mode 2 becomes
 * 888, and other modes pass through. The menu view records the mapped value before message 1027
 * goes out.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

final class ModeSelectClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;
  final int mode;

  ModeSelectClickListener(BookReaderMenuView menuView, int mode)
  {
    this.menuView = menuView;
    this.mode = mode;
  }

  @Override
  public final void onClick(View view)
  {
    Message message = new Message();
    message.what = 1027;
    if (this.mode == 3)
      message.arg1 = 2;
    else if (this.mode == 2)
      message.arg1 = 888;
    else
      message.arg1 = this.mode;
    this.menuView.setPageMode(message.arg1);
    BookReaderActivity.messageHandler.sendMessage(message);
  }
}
