package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

final class ModeSelectClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;
  final int mode;

  ModeSelectClickListener(BookReaderMenuView paramBookReaderMenuView, int paramInt)
  {
    this.menuView = paramBookReaderMenuView;
    this.mode = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    Message localMessage = new Message();
    localMessage.what = 1027;
    // Modes are remapped before use: 3 becomes 2, 2 becomes 888, and others pass unchanged. The
    // menu stores the mapped value.
    if (this.mode == 3)
      localMessage.arg1 = 2;
    else if (this.mode == 2)
      localMessage.arg1 = 888;
    else
      localMessage.arg1 = this.mode;
    this.menuView.setPageMode(localMessage.arg1);
    BookReaderActivity.messageHandler.sendMessage(localMessage);
  }
}
