package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

final class PageSwitchClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;
  final int pageIndex;

  PageSwitchClickListener(BookReaderMenuView paramBookReaderMenuView, int paramInt)
  {
    this.menuView = paramBookReaderMenuView;
    this.pageIndex = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    Message localMessage = new Message();
    localMessage.what = 1010;
    // Index 0 sends 999. Other indices are shifted down by one, so 3 sends 2.
    if (this.pageIndex == 0)
      localMessage.arg1 = 999;
    else
      localMessage.arg1 = (this.pageIndex - 1);
    BookReaderActivity.messageHandler.sendMessage(localMessage);
  }
}
