package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.shelf.ShelfBookDao;

final class BackClickListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  BackClickListener(BookReaderMenuView paramBookReaderMenuView)
  {
    this.menuView = paramBookReaderMenuView;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Local books post message 1000. Online books not on the user's shelf get the online-read
    // dialog, and online books on the shelf close the reader.
    if (!this.menuView.activity.getBook().isOnlineBook())
    {
      Message localMessage = new Message();
      localMessage.what = 1000;
      BookReaderActivity.messageHandler.sendMessage(localMessage);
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
