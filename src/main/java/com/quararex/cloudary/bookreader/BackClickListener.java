/*
 * Decides what the reader's back button does: local books send message 1000 to the activity's
 * shared handler, online books missing from the shelf open the online-read dialog, and online
 * books already on the shelf close the activity at once.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.shelf.ShelfBookDao;

final class BackClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  BackClickListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    // The shelf lookup by title runs only for online books.
    if (!this.menuView.activity.getBook().isOnlineBook())
    {
      Message message = new Message();
      message.what = 1000;
      BookReaderActivity.messageHandler.sendMessage(message);
    }
    else if (!ShelfBookDao.hasUserBook(this.menuView.bookTitle))
    {
      this.menuView.activity.showOnlineReadDialog();
    }
    else
    {
      this.menuView.activity.finish();
    }
  }
}
