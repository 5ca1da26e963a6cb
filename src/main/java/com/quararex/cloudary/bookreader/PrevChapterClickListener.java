package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

final class PrevChapterClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  PrevChapterClickListener(BookReaderMenuView paramBookReaderMenuView)
  {
    this.menuView = paramBookReaderMenuView;
  }

  @Override
  public final void onClick(View paramView)
  {
    // idle gates requests. It is cleared after sending, so further taps are ignored until it is
    // set again. -1001 marks the previous-chapter request.
    if (this.menuView.activity.getPageProvider().canTurnPage)
    {
      Message localMessage = new Message();
      localMessage.what = 1021;
      localMessage.arg1 = -1001;
      BookReaderActivity.messageHandler.sendMessage(localMessage);
      this.menuView.activity.getPageProvider().canTurnPage = false;
    }
  }
}
