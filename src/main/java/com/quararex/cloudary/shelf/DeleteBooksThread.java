package com.quararex.cloudary.shelf;

import android.text.TextUtils;

import com.quararex.cloudary.basetype.UserAccount;

import java.util.ArrayList;

/**
 * Removes books from the shelf tables, optionally cleans their local data, then deletes the cloud
 * records of the ids removeBooks returned.
 */
final class DeleteBooksThread
  extends Thread
{
  final ShelfManagerImpl manager;
  
  final ArrayList books;
  
  final boolean cleanLocal;
  
  DeleteBooksThread(ShelfManagerImpl paramShelfManagerImpl, ArrayList paramArrayList, boolean paramBoolean)
  {
    this.manager = paramShelfManagerImpl;
    this.books = paramArrayList;
    this.cleanLocal = paramBoolean;
  }
  
  @Override
  public final void run()
  {
    String[] arrayOfString = null;
    String str;
    if ((this.books != null) && (this.books.size() > 0))
    {
      str = ShelfBookDao.removeBooks(this.books, UserAccount.getSdid());
      if (str != null) {
        arrayOfString = str.split(",");
      }
    }
    else
    {
      str = null;
    }
    if (this.cleanLocal) {
      new CleanupBookDataThread(this.manager, this.books).start();
    }
    // Cloud deletion needs login and a non-empty id string from removeBooks.
    if ((!TextUtils.isEmpty(str)) && (UserAccount.isLoggedIn())) {
      new DeleteBookRecordsThread(this.manager, arrayOfString).start();
    }
  }
}
