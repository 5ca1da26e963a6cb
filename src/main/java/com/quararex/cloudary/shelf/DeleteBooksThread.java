/*
 * Removes books from the local shelf on a background thread, then starts follow-up threads that
 * run concurrently. A cleanup thread deletes local files when cleanLocal is set. A cloud-deletion
 * thread starts only when removeBooks reported ids and the user is logged in.
 */
package com.quararex.cloudary.shelf;

import android.text.TextUtils;

import com.quararex.cloudary.basetype.UserAccount;

import java.util.ArrayList;

final class DeleteBooksThread
  extends Thread
{
  final ShelfManagerImpl manager;
  
  final ArrayList books;
  
  final boolean cleanLocal;
  
  DeleteBooksThread(ShelfManagerImpl manager, ArrayList books, boolean cleanLocal)
  {
    this.manager = manager;
    this.books = books;
    this.cleanLocal = cleanLocal;
  }
  
  @Override
  public final void run()
  {
    String[] bookIds = null;
    String removedIds;
    if ((this.books != null) && (this.books.size() > 0))
    {
      // removeBooks returns the removed ids as one comma-separated string, which is split for
      // DeleteBookRecordsThread.
      removedIds = ShelfBookDao.removeBooks(this.books, UserAccount.getSdid());
      if (removedIds != null) {
        bookIds = removedIds.split(",");
      }
    }
    else
    {
      removedIds = null;
    }
    if (this.cleanLocal) {
      // The cleanup thread receives the original book list, not just the ids that removeBooks
      // reported.
      new CleanupBookDataThread(this.manager, this.books).start();
    }
    if ((!TextUtils.isEmpty(removedIds)) && (UserAccount.isLoggedIn())) {
      new DeleteBookRecordsThread(this.manager, bookIds).start();
    }
  }
}
