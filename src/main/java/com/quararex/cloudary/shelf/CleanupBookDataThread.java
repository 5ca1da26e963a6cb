package com.quararex.cloudary.shelf;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.BookFileUtils;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes local content per book; with preinstalled books present, those in the preinstall list
 * are kept.
 */
final class CleanupBookDataThread
  extends Thread
{
  final ShelfManagerImpl manager;
  
  final ArrayList books;
  
  CleanupBookDataThread(ShelfManagerImpl paramShelfManagerImpl, ArrayList paramArrayList)
  {
    this.manager = paramShelfManagerImpl;
    this.books = paramArrayList;
  }
  
  @Override
  public final void run()
  {
    CloudaryApplication.getAppContext();
    boolean bool = DensityUtil.hasPreinstalledBooks();
    Iterator localIterator = this.books.iterator();
    while (localIterator.hasNext())
    {
      Book localBook = (Book)localIterator.next();
      if ((!bool) || (!PreInstallBooks.getBookIdList().contains(localBook.getBookKey())))
      {
        if (localBook != null)
        {
          int i = localBook.typeCode;
          // typeCode 8 clears player downloads, 0 and 3 local book data, 1 the file named by
          // extraText; other types delete nothing here.
          switch (i)
          {
          default: 
            break;
          case 8: 
            PlayerCommands.deleteBookDownloads(localBook.bookKey, false);
            break;
          case 3: 
          case 0: 
            DatabaseUtil.deleteLocalBook2(localBook.bookKey);
            break;
          case 1: 
            DatabaseUtil.deleteFile(localBook.extraText);
          }
          // Format 5 also loses its book directory, whatever its type.
          if (localBook.bookFormat == 5) {
            BookFileUtils.deleteDirectory(BookFileUtils.getBookDir(localBook.bookKey));
          }
        }
      }
    }
  }
}
