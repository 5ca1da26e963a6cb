/*
 * Asks the activity for the next chapter by sending message 1021 with arg1 -1000. It then clears
 * canTurnPage, so further taps do nothing until the page provider allows turning again.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

final class NextChapterClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  NextChapterClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.menuView.activity.getPageProvider().canTurnPage)
    {
      Message message = new Message();
      message.what = 1021;
      message.arg1 = -1000;
      BookReaderActivity.messageHandler.sendMessage(message);
      this.menuView.activity.getPageProvider().canTurnPage = false;
    }
  }
}
