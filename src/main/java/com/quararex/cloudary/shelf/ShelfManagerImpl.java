/*
 * Implements the bookshelf operations: loading, reconciling the cloud list with the local shelf,
 * deleting books and queuing downloads. loadBooksByIds requests cloud books since the stored sync
 * time, and mergeBookList reconciles them with local records. mergeBookList then starts the add
 * and delete sync threads, refreshes book info from the server when a sync time exists, stores the
 * sync time and returns the local list. Deletion runs from setBooksDownloading through
 * DeleteBooksThread to the cleanup and cloud threads. UI updates go through the handler as
 * messages.
 */
package com.quararex.cloudary.shelf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.download.DownloadController;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.CallbackHandler;
import unnamed.ExecutorHelper;
import unnamed.PageResult;

public final class ShelfManagerImpl
  implements BookShelfActions
{
  /**
   * Static, so every instance shares it. It is assigned when the bookshelf request is built and
   * written back for the user after the merge.
   */
  public static long lastSyncTime = 0L;
  private static BookShelfActions instance;
  private CallbackHandler handler;
  
  protected ShelfManagerImpl(CallbackHandler handler)
  {
    this.handler = handler;
  }
  
  /**
   * getInstance returns null until this has been called.
   */
  public static void setInstance(BookShelfActions actions)
  {
    instance = actions;
  }
  
  public static BookShelfActions getInstance()
  {
    return instance;
  }
  
  @Override
  public final void deleteBookById(String bookId)
  {
    // Only broadcasts an add_book action carrying the id; no shelf row is touched here.
    Intent intent = new Intent("com.quararex.cloudary.action.add_book");
    intent.putExtra("rpid_bookid", bookId);
    DensityUtil.broadcast(intent);
  }
  
  @Override
  public final void setSortMode(int sortMode)
  {
    // The sort mode is sent as the message code, and the request is dropped silently when there is
    // no handler.
    if (this.handler != null) {
      this.handler.sendEmptyMessage(sortMode);
    }
  }
  
  /**
   * Each item is cast to Book, so a non-Book item would throw ClassCastException.
   */
  private static ArrayList toBookList(ArrayList items)
  {
    ArrayList books = new ArrayList(items.size());
    Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      books.add((Book)iterator.next());
    }
    return books;
  }
  
  @Override
  public final ArrayList loadBooks(String sdid)
  {
    return BookShelfDao.getLocalBookList(sdid);
  }
  
  /**
   * Only books with typeCode 0 are joined. Types 0, 1, 0 with keys A, B, C give "A,C", and no
   * qualifying book gives null.
   */
  public static String joinBookIds(ArrayList books)
  {
    StringBuffer ids = new StringBuffer();
    int joined = 0;
    Iterator iterator = books.iterator();
    while (iterator.hasNext())
    {
      Book book = (Book)iterator.next();
      if (book.typeCode == 0)
      {
        if (joined != 0) {
          ids.append(",");
        }
        ids.append(book.bookKey);
        joined++;
      }
    }
    if (ids.length() != 0) {
      return ids.toString();
    }
    return null;
  }
  
  @Override
  public final ArrayList loadBooksByIds(Collection localBooks)
  {
    PageResult result = null;
    ArrayList cloudBooks;
    // A logged-out user gets null rather than an empty list.
    if (!UserAccount.isLoggedIn())
    {
      cloudBooks = null;
    }
    else
    {
      Logger.getInstance();Logger.debug("ShelfManagerImpl", "getCloudaryBookList.......");
      cloudBooks = new ArrayList();
      // The sync time is read for this user and kept in the static field, which is written back at
      // the end of mergeBookList.
      ArrayList requestParams = RequestFactory.getBookshelf(lastSyncTime = SyncTimePrefs.getSyncTime(UserAccount.getSdid()));
      try
      {
        if (!UserAccount.isLoggedIn()) {
          // A logout between the two checks returns the local list without any merge or sync.
          return BookShelfDao.getLocalBookList(UserAccount.getSdid());
        }
        result = ApiClient.getInstance().requestBookDetail(requestParams);
      }
      catch (Exception e)
      {
        // On failure, result stays null and cloudBooks stays empty, so the merge below still runs
        // and still starts the sync threads.
        e.printStackTrace();
      }
      if ((result != null) && (result.isSuccessful()) && (result.getItems() != null)) {
        cloudBooks = toBookList(result.getItems());
      }
      cloudBooks = mergeBookList(localBooks, cloudBooks);
    }
    return cloudBooks;
  }
  
  // Reconciles the books from the cloud with the local shelf, then starts the pending add/delete syncs
  private ArrayList mergeBookList(Collection localBooks, ArrayList cloudBooks)
  {
    Logger.getInstance();Logger.debug("ShelfManagerImpl", "mergerBookList.......");
    // Cloud books are indexed by bookKey; if two share a key, the later one wins.
    HashMap cloudBooksById = new HashMap();
    Iterator cloudIterator = cloudBooks.iterator();
    while (cloudIterator.hasNext())
    {
      Book cloudBook = (Book)cloudIterator.next();
      cloudBooksById.put(cloudBook.bookKey, cloudBook);
    }
    // Maps bookKey to a pending state and stays empty when the device has no preinstalled books.
    HashMap preinstalledPending = new HashMap();
    CloudaryApplication.getAppContext();
    if (DensityUtil.hasPreinstalledBooks()) {
      preinstalledPending = BookShelfDao.getBookIdMap(UserAccount.getSdid());
    }
    int localCount = localBooks.size();
    if (cloudBooksById.size() > 0) {
      // With an empty local shelf, every cloud book that passes the filter below is inserted.
      if (localCount == 0)
      {
        cloudIterator = cloudBooks.iterator();
        while (cloudIterator.hasNext())
        {
          Book cloudBook = (Book)cloudIterator.next();
          // The filter requires cloudStatus 0, an available book and an auditStatus other than -1.
          if ((cloudBook.cloudStatus == 0) && (cloudBook.isAvailable()) && (cloudBook.auditStatus != -1))
          {
            cloudBook.kindCode = cloudBook.cloudStatus;
            // parcelSeq takes the cloud update time, or the current time when that is 0.
            cloudBook.parcelSeq = cloudBook.updateTsForCmp == 0L ? System.currentTimeMillis() : cloudBook.updateTsForCmp;
            Logger.getInstance();Logger.debug("ShelfManagerImpl", "addBookSimplInfo: " + cloudBook.bookName);
            CloudaryApplication.getAppContext();
            // Preinstalled books keep their pending state and are written through ContentWriter;
            // all other books are saved through BookShelfDao.
            if ((DensityUtil.hasPreinstalledBooks()) && (preinstalledPending.containsKey(cloudBook.bookKey)))
            {
              cloudBook.pendingState = ((Integer)preinstalledPending.get(cloudBook.bookKey)).intValue();
              ContentWriter.insertShelfBook(UserAccount.getSdid(), cloudBook);
            }
            else
            {
              BookShelfDao.saveBook(cloudBook, UserAccount.getSdid());
            }
          }
        }
      }
      else
      {
        ArrayList removedBooks = new ArrayList();
        Iterator bookIterator = localBooks.iterator();
        while (bookIterator.hasNext())
        {
          Book localBook = (Book)bookIterator.next();
          // Local books with kindCode 3 are not reconciled. Their cloud copy is therefore not
          // removed from cloudBooks and may be inserted by the second loop.
          if ((localBook.kindCode != 3) && (cloudBooksById.containsKey(localBook.bookKey)))
          {
            Book cloudBook = (Book)cloudBooksById.get(localBook.bookKey);
            // A cloudStatus of -1 is acted on only if the cloud copy is at least as new as the
            // local one. Cloud 200 against local 150 removes the book; cloud 150 against local 200
            // keeps it.
            if (cloudBook.cloudStatus == -1)
            {
              if (cloudBook.updateTsForCmp >= localBook.updateTsForCmp)
              {
                CloudaryApplication.getAppContext();
                // A preinstalled book is rewritten with kindCode 1 and its pending state instead
                // of being removed.
                if ((DensityUtil.hasPreinstalledBooks()) && (preinstalledPending.containsKey(localBook.bookKey)))
                {
                  localBook.pendingState = ((Integer)preinstalledPending.get(localBook.bookKey)).intValue();
                  localBook.kindCode = 1;
                  ContentWriter.insertShelfBook(UserAccount.getSdid(), localBook);
                  Logger.getInstance();Logger.debug("ShelfManagerImpl", "update preinstall book: " + localBook.bookName);
                }
                else
                {
                  removedBooks.add(localBook);
                }
                DownloadController downloadController = CloudaryApplication.getInstance().getDownloadManager();
                DownloadItem downloadItem = downloadController.getQueue().getTask(localBook.bookKey);
                if (downloadItem != null) {
                  // A queued download with status 1 is enqueued again; any other status cancels
                  // it.
                  if (downloadItem.getStatus() == 1) {
                    downloadController.enqueueDownload(downloadItem);
                  } else {
                    downloadController.cancelDownload(downloadItem);
                  }
                }
              }
            }
            else if ((cloudBook.auditStatus != -1) && (localBook.isAvailable()))
            {
              // An auditStatus of 0 is only logged. Otherwise, a local kindCode of 2 is reset to 0
              // and takes the cloud timestamp.
              if (cloudBook.auditStatus == 0)
              {
                Logger.getInstance();Logger.debug("ShelfManagerImpl", "updateBookAuditStatus 0  : " + cloudBook.bookKey);
              }
              else if (localBook.kindCode == 2)
              {
                localBook.kindCode = 0;
                localBook.updateTsForCmp = cloudBook.updateTsForCmp;
                ContentWriter.insertShelfBook(UserAccount.getSdid(), localBook);
              }
            }
            else
            {
              // Reached when auditStatus is -1 or the local book is unavailable.
              ShelfBookDao.deleteBookRecords(cloudBook.bookKey, UserAccount.getSdid());
              Logger.getInstance();Logger.debug("ShelfManagerImpl", "delete book because of BookAuditStatus == -1  : " + cloudBook.bookKey);
            }
            // Dropping each matched cloud book leaves only cloud-only books (and the copies of
            // kindCode 3 books) for the loop below.
            cloudBooks.remove(cloudBooksById.get(localBook.bookKey));
          }
        }
        if (removedBooks.size() > 0)
        {
          // removeBooks returns the removed ids, which are passed on to removeUserBooks. The
          // cleanup thread then deletes the local files.
          ShelfBookDao.removeUserBooks(ShelfBookDao.removeBooks(removedBooks, UserAccount.getSdid()));
          new CleanupBookDataThread(this, removedBooks).start();
        }
        bookIterator = cloudBooks.iterator();
        while (bookIterator.hasNext())
        {
          Book cloudBook = (Book)bookIterator.next();
          if ((cloudBook.cloudStatus == 0) && (cloudBook.isAvailable()) && (cloudBook.auditStatus != -1))
          {
            cloudBook.kindCode = cloudBook.cloudStatus;
            cloudBook.parcelSeq = cloudBook.updateTsForCmp == 0L ? System.currentTimeMillis() : cloudBook.updateTsForCmp;
            Logger.getInstance();Logger.debug("ShelfManagerImpl", "out size addBookSimplInfo : " + cloudBook.bookName);
            CloudaryApplication.getAppContext();
            if ((DensityUtil.hasPreinstalledBooks()) && (preinstalledPending.containsKey(cloudBook.bookKey)))
            {
              cloudBook.pendingState = ((Integer)preinstalledPending.get(cloudBook.bookKey)).intValue();
              ContentWriter.insertShelfBook(UserAccount.getSdid(), cloudBook);
            }
            else
            {
              BookShelfDao.saveBook(cloudBook, UserAccount.getSdid());
            }
          }
        }
      }
    }
    Logger.getInstance();
    Logger.debug("ShelfManagerImpl", "User_AddToBookshelf: ");
    // The add sync needs both utilReady and a login. The delete sync only needs utilReady, because
    // its thread checks the login itself.
    if ((CloudaryApplication.utilReady) && (UserAccount.isLoggedIn())) {
      new AddToBookshelfSyncThread(this).start();
    }
    Logger.getInstance();
    Logger.debug("ShelfManagerImpl", "User_DelToBookshelf: ");
    if (CloudaryApplication.utilReady) {
      new DelFromBookshelfSyncThread(this).start();
    }
    // Pending ContentWriter changes are flushed before the server refresh and the final read.
    ContentWriter.flush();
    // getSyncTime returns 0 for a guest or a null sdid, so the info refresh is skipped in those
    // cases.
    if (SyncTimePrefs.getSyncTime(UserAccount.getSdid()) > 0L) {
      syncBookInfoFromServer();
    }
    SyncTimePrefs.setSyncTime(UserAccount.getSdid(), lastSyncTime);
    return BookShelfDao.getLocalBookList(UserAccount.getSdid());
  }
  
  // Sends the local books' ids with their insert tags in batches of 500 and stores the returned book info
  private static void syncBookInfoFromServer()
  {
    // Selects the user's books with a positive insert_tag and book_type 0, excluding behaviors 1
    // and 3, most recently read first. The trailing space lets the LIMIT clause be appended.
    String query = "SELECT ubook.rpid_bookid , book.insert_tag FROM t_user_vs_book AS ubook left join t_category AS book ON (ubook.rpid_bookid = book.rpid_bookid) WHERE ubook.sdid = '" + String.valueOf(UserAccount.getSdid()).replace("'", "''") + "' and book.insert_tag > 0 AND book.book_type = 0 AND ubook.user_behavior <> 1 and ubook.user_behavior <> 3 ORDER BY ubook.last_read_time DESC ";
    ArrayList batches = new ArrayList();
    // The rows are counted first to decide how many pages of 500 to read.
    Cursor cursor = DatabaseUtil.rawQuery2("SELECT count(*) from (" + query + ")");
    int remaining;
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      remaining = cursor.getInt(0);
      cursor.close();
    }
    else
    {
      remaining = 0;
    }
    if (remaining > 0)
    {
      int offset = 0;
      // 1,203 rows are read at offsets 0, 500 and 1,000, producing three batches.
      while (remaining > 0)
      {
        StringBuilder batch = new StringBuilder();
        cursor = DatabaseUtil.rawQuery2(query + "LIMIT 500 OFFSET " + offset);
        if ((cursor != null) && (cursor.moveToFirst()))
        {
          while (!cursor.isAfterLast())
          {
            // Each row becomes "bookId_insertTag,"; the last comma is cut off when the batch is
            // stored.
            batch.append(cursor.getString(0) + "_" + cursor.getString(1)).append(",");
            cursor.moveToNext();
          }
          // Only a page whose cursor returned rows adds a batch.
          batches.add(batch.substring(0, batch.length() - 1));
        }
        if (cursor != null) {
          cursor.close();
        }
        remaining -= 500;
        offset += 500;
      }
    }
    int i = 0;
    // i advances only after a batch succeeds. Any exception flushes the writer and abandons the
    // remaining batches.
    while (i < batches.size())
    {
      ArrayList requestParams = RequestFactory.syncBookList((String)batches.get(i));
      try
      {
        PageResult result = ApiClient.getInstance().requestBookById(requestParams);
        if ((result != null) && (result.isSuccessful()))
        {
          ArrayList books = result.getItems();
          if (books != null)
          {
            Iterator iterator = books.iterator();
            while (iterator.hasNext())
            {
              Book book = (Book)iterator.next();
              // Books reporting more than 2,000 new chapters are not written.
              if (book.newChapterCount <= 2000) {
                ContentWriter.updateBookStats(book);
              }
            }
          }
        }
        i++;
      }
      catch (Exception e)
      {
        ContentWriter.flush();
        break;
      }
    }
    ContentWriter.flush();
  }
  
  @Override
  public final void updateBook(Book book)
  {
    Message message = new Message();
    message.obj = book;
    // Message code 9 carries the book. Unlike setSortMode, there is no null check on the handler
    // here.
    message.what = 9;
    this.handler.sendMessage(message);
  }
  
  @Override
  public final void setBooksDownloading(String[] bookIds, boolean withFile)
  {
    int i = 0;
    if ((bookIds != null) && (bookIds.length > 0))
    {
      Context context = CloudaryApplication.getAppContext();
      // "[a, b]" becomes "a,b" for the delete report.
      String idText = Arrays.toString(bookIds).replaceAll("[\\[\\] ]", "");
      if (AppConfig.statEnabled) {
        ExecutorHelper.submitReport(context, "onDeleteBook", idText + "|" + System.currentTimeMillis());
      }
      // The set removes duplicate ids for the shelf lookup and removal. The list below keeps the
      // order and any duplicates for resumeBooks.
      HashSet idSet = new HashSet();
      int j = 0;
      while (j < bookIds.length)
      {
        idSet.add(bookIds[j]);
        j++;
      }
      ArrayList idList = new ArrayList(bookIds.length);
      j = i;
      while (j < bookIds.length)
      {
        idList.add(bookIds[j]);
        j++;
      }
      CloudaryApplication.getInstance().getDownloadManager().resumeBooks(idList);
      ArrayList books = new ArrayList(bookIds.length);
      Iterator iterator = idSet.iterator();
      while (iterator.hasNext())
      {
        idText = (String)iterator.next();
        // Ids not present in shelfData are skipped, so they reach neither the delete thread nor
        // the cleanup.
        Book book = PageShelf.shelfData.getBook(idText);
        if (book != null) {
          books.add(book);
        }
      }
      // The books list is built before shelfData drops the ids, so the removal below does not
      // empty what the thread works on.
      new DeleteBooksThread(this, books, withFile).start();
      PageShelf.shelfData.removeBooks(idSet);
    }
  }
  

  @Override
  public final void refreshBooks(ArrayList books)
  {
    if ((books == null) || (books.size() == 0))
    {
      Logger.getInstance();Logger.debug("ShelfManagerImpl", "booklist is null");
      return;
    }
    // The syncmethod preference defaults to 0, which applies neither of the sync-method filters
    // below.
    int syncMethod = CloudaryApplication.getDefaultPrefs().getInt("syncmethod", 0);
    HashMap emptyMap = new HashMap();
    CloudaryApplication.getAppContext();
    boolean hasPreinstalled = DensityUtil.hasPreinstalledBooks();
    // The empty map makes every containsKey check false when there are no preinstalled books.
    HashMap preinstalledPending = hasPreinstalled ? BookShelfDao.getBookIdMap(UserAccount.getSdid()) : emptyMap;
    int queued = 0;
    Iterator iterator = books.iterator();
    while (iterator.hasNext())
    {
      Book book = (Book)iterator.next();
      Logger.getInstance();Logger.debug("ShelfManagerImpl", "add Download" + book.bookName);
      // A book is skipped in any of these cases: it is a preinstalled, purchased book with no new
      // chapters; its typeCode is not 0; its kindCode is 3 or its format is 8; it fails the
      // sync-method filter; or it is already current (copy tag at most the chapter tag, auth count
      // within a non-negative limit, no new chapters, a positive tag and extraStatus 1).
      if ((hasPreinstalled && (book.extraStatus == 1) && (preinstalledPending.containsKey(book.bookKey)) && (book.purchasedCount != 0) && (book.newChapterCount == 0))
          || (book.typeCode != 0) || (book.kindCode == 3) || (book.bookFormat == 8)
          || ((syncMethod == 1) && (book.syncFlag == 0)) || ((syncMethod == 2) && (book.newChapterCount == 0))
          || ((book.lastUpdateTagCopy <= book.lastChapterUpdateTag) && (book.authCount <= book.authLimit) && (book.newChapterCount <= 0) && (book.lastChapterUpdateTag > 0L) && (book.extraStatus == 1) && (book.authLimit >= 0))) {
        continue;
      }
      queued++;
      CloudaryApplication.getInstance().getDownloadManager().startDownload(book.bookKey, 1, false, false);
    }
    // Because no download was started, sync_shelf_over is broadcast with a count of 0 right away.
    if (queued == 0)
    {
      Intent intent = new Intent();
      intent.setAction("com.quararex.cloudary.action.sync_shelf_over");
      intent.putExtra("sync_books_number", 0);
      DensityUtil.broadcast(intent);
    }
  }
  
}
