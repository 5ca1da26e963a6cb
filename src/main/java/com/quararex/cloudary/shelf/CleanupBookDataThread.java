/*
 * Deletes local data for books that have left the shelf, on a background thread, and skips books
 * that are preinstalled. For each book, typeCode chooses what is removed: 8 deletes player
 * downloads, 0 and 3 delete the local book record, 1 deletes the file named by extraText, and any
 * other code removes nothing by type. Books in format 5 also lose their book directory, whatever
 * their type.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.BookFileUtils;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class CleanupBookDataThread
  extends Thread
{
  final ShelfManagerImpl manager;
  
  final ArrayList books;
  
  CleanupBookDataThread(ShelfManagerImpl manager, ArrayList books)
  {
    this.manager = manager;
    this.books = books;
  }
  
  @Override
  public final void run()
  {
    CloudaryApplication.getAppContext();
    boolean hasPreinstalled = DensityUtil.hasPreinstalledBooks();
    Iterator iterator = this.books.iterator();
    while (iterator.hasNext())
    {
      Book book = (Book)iterator.next();
      // The preinstalled id list is consulted only when the device reports preinstalled books;
      // otherwise every book is cleaned.
      if ((!hasPreinstalled) || (!PreInstallBooks.getBookIdList().contains(book.getBookKey())))
      {
        if (book != null)
        {
          int typeCode = book.typeCode;
          switch (typeCode)
          {
          default: 
            break;
          case 8: 
            PlayerCommands.deleteBookDownloads(book.bookKey, false);
            break;
          case 3: 
          case 0: 
            DatabaseUtil.deleteLocalBook2(book.bookKey);
            break;
          // Case 1 is the last label, so it needs no break.
          case 1: 
            DatabaseUtil.deleteFile(book.extraText);
          }
          // This check runs after the switch for every typeCode, including the default case.
          if (book.bookFormat == 5) {
            BookFileUtils.deleteDirectory(BookFileUtils.getBookDir(book.bookKey));
          }
        }
      }
    }
  }
}
