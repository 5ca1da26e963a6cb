/*
 * Asks the activity for the previous chapter with message 1021 and arg1 -1001. It then clears
 * canTurnPage, so repeated taps send nothing until the page provider allows turning again.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

final class PrevChapterClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  PrevChapterClickListener(BookReaderMenuView menuView)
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
      message.arg1 = -1001;
      BookReaderActivity.messageHandler.sendMessage(message);
      this.menuView.activity.getPageProvider().canTurnPage = false;
    }
  }
}
