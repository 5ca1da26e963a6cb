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

/**
 * Shelf operations behind BookShelfActions: cloud/local shelf merge, pending add/delete sync,
 * deletions and download refresh. Messages go to the handler given at construction.
 */
public final class ShelfManagerImpl
  implements BookShelfActions
{
  /**
   * Set to the stored sync time just before the cloud shelf request. It is written back as the
   * user's sync time at the end of mergeBookList.
   */
  public static long lastSyncTime = 0L;
  private static BookShelfActions instance;
  private CallbackHandler handler;
  
  protected ShelfManagerImpl(CallbackHandler paramCallbackHandler)
  {
    this.handler = paramCallbackHandler;
  }
  
  /**
   * Holds whatever implementation is registered; getInstance returns null until this is called.
   */
  public static void setInstance(BookShelfActions paramShelfManagerActions)
  {
    instance = paramShelfManagerActions;
  }
  
  public static BookShelfActions getInstance()
  {
    return instance;
  }
  
  @Override
  public final void deleteBookById(String paramString)
  {
    // Only broadcasts the action with the id under "rpid_bookid"; no database row is touched here.
    Intent localIntent = new Intent("com.quararex.cloudary.action.add_book");
    localIntent.putExtra("rpid_bookid", paramString);
    DensityUtil.broadcast(localIntent);
  }
  
  @Override
  public final void setSortMode(int paramInt)
  {
    // With no handler the request is dropped; the mode value itself is sent as the message's what
    // code.
    if (this.handler != null) {
      this.handler.sendEmptyMessage(paramInt);
    }
  }
  
  /**
   * Copies in order, casting each element to Book; any other element type throws
   * ClassCastException.
   */
  private static ArrayList toBookList(ArrayList paramArrayList)
  {
    ArrayList localArrayList = new ArrayList(paramArrayList.size());
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext()) {
      localArrayList.add((Book)localIterator.next());
    }
    return localArrayList;
  }
  
  @Override
  public final ArrayList loadBooks(String paramString)
  {
    return BookShelfDao.getLocalBookList(paramString);
  }
  
  /**
   * Comma-joins the keys of books whose typeCode is 0, e.g. keys a, b, c all of type 0 give
   * "a,b,c". Returns null rather than an empty string when nothing matched.
   */
  public static String joinBookIds(ArrayList paramArrayList)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    int i = paramArrayList.size();
    int j = 0;
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      Book localBook = (Book)localIterator.next();
      if (localBook.typeCode == 0)
      {
        if (j != 0) {
          localStringBuffer.append(",");
        }
        localStringBuffer.append(localBook.bookKey);
        j++;
      }
    }
    if (localStringBuffer.length() != 0) {
      return localStringBuffer.toString();
    }
    return null;
  }
  
  @Override
  public final ArrayList loadBooksByIds(Collection paramCollection)
  {
    PageResult localPageResult = null;
    ArrayList localArrayList;
    // Logged out: returns null and neither reads nor writes the sync time.
    if (!UserAccount.isLoggedIn())
    {
      localArrayList = null;
    }
    else
    {
      Logger.getInstance();Logger.debug("ShelfManagerImpl", "getCloudaryBookList.......");
      localArrayList = new ArrayList();
      // The stored time is kept in lastSyncTime before the request so mergeBookList can save it
      // unchanged afterwards.
      ArrayList localArrayList1 = RequestFactory.getBookshelf(lastSyncTime = SyncTimePrefs.getSyncTime(UserAccount.getSdid()));
      try
      {
        // Login can end while the request is built; then the local list is returned with no merge
        // and no sync threads.
        if (!UserAccount.isLoggedIn()) {
          return BookShelfDao.getLocalBookList(UserAccount.getSdid());
        }
        localPageResult = ApiClient.getInstance().requestBookDetail(localArrayList1);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      // On failure or no items the cloud list stays empty, so the merge below skips reconciliation
      // but still starts the pending syncs.
      if ((localPageResult != null) && (localPageResult.isSuccessful()) && (localPageResult.getItems() != null)) {
        localArrayList = toBookList(localPageResult.getItems());
      }
      localArrayList = mergeBookList(paramCollection, localArrayList);
    }
    return localArrayList;
  }
  
  // Reconciles the books from the cloud with the local shelf, then starts the pending add/delete syncs
  private ArrayList mergeBookList(Collection paramCollection, ArrayList paramArrayList)
  {
    Logger.getInstance();Logger.debug("ShelfManagerImpl", "mergerBookList.......");
    // Indexes cloud books by key; a later duplicate key replaces the earlier one.
    HashMap localHashMap = new HashMap();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      Book localBook = (Book)localIterator.next();
      localHashMap.put(localBook.bookKey, localBook);
    }
    HashMap localHashMap1 = new HashMap();
    CloudaryApplication.getAppContext();
    // Without preinstalled books this map stays empty, so every containsKey check on it is false.
    if (DensityUtil.hasPreinstalledBooks()) {
      localHashMap1 = BookShelfDao.getBookIdMap(UserAccount.getSdid());
    }
    int i = paramCollection.size();
    // An empty cloud list reconciles nothing; only the sync steps after this block run.
    if (localHashMap.size() > 0) {
      // No local books: every cloud book with cloudStatus 0 that is available and not
      // audit-rejected (-1) is stored.
      if (i == 0)
      {
        localIterator = paramArrayList.iterator();
        while (localIterator.hasNext())
        {
          Book localBook = (Book)localIterator.next();
          if ((localBook.cloudStatus == 0) && (localBook.isAvailable()) && (localBook.auditStatus != -1))
          {
            localBook.kindCode = localBook.cloudStatus;
            // The server timestamp orders the shelf; 0 falls back to the current time.
            localBook.parcelSeq = localBook.updateTsForCmp == 0L ? System.currentTimeMillis() : localBook.updateTsForCmp;
            Logger.getInstance();Logger.debug("ShelfManagerImpl", "addBookSimplInfo: " + localBook.bookName);
            CloudaryApplication.getAppContext();
            // Preinstalled books keep their stored pending state and are written through
            // ContentWriter instead of saveBook.
            if ((DensityUtil.hasPreinstalledBooks()) && (localHashMap1.containsKey(localBook.bookKey)))
            {
              localBook.pendingState = ((Integer)localHashMap1.get(localBook.bookKey)).intValue();
              ContentWriter.insertShelfBook(UserAccount.getSdid(), localBook);
            }
            else
            {
              BookShelfDao.saveBook(localBook, UserAccount.getSdid());
            }
          }
        }
      }
      else
      {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator1 = paramCollection.iterator();
        while (localIterator1.hasNext())
        {
          Book localBook = (Book)localIterator1.next();
          // Local books with kindCode 3 are not matched, so their cloud entry stays in the list
          // and goes through the add loop below.
          if ((localBook.kindCode != 3) && (localHashMap.containsKey(localBook.bookKey)))
          {
            Book localBook1 = (Book)localHashMap.get(localBook.bookKey);
            // A cloud removal (-1) applies only if the cloud timestamp is not older than the local
            // one; a newer local change wins.
            if (localBook1.cloudStatus == -1)
            {
              if (localBook1.updateTsForCmp >= localBook.updateTsForCmp)
              {
                CloudaryApplication.getAppContext();
                if ((DensityUtil.hasPreinstalledBooks()) && (localHashMap1.containsKey(localBook.bookKey)))
                {
                  localBook.pendingState = ((Integer)localHashMap1.get(localBook.bookKey)).intValue();
                  // A preinstalled book is kept and marked kindCode 1 instead of being removed.
                  localBook.kindCode = 1;
                  ContentWriter.insertShelfBook(UserAccount.getSdid(), localBook);
                  Logger.getInstance();Logger.debug("ShelfManagerImpl", "update preinstall book: " + localBook.bookName);
                }
                else
                {
                  localArrayList.add(localBook);
                }
                DownloadController localDownloadController = CloudaryApplication.getInstance().getDownloadManager();
                DownloadItem localDownloadItem = localDownloadController.getQueue().getTask(localBook.bookKey);
                // A queued download with status 1 is enqueued again; any other status is
                // cancelled.
                if (localDownloadItem != null) {
                  if (localDownloadItem.getStatus() == 1) {
                    localDownloadController.enqueueDownload(localDownloadItem);
                  } else {
                    localDownloadController.cancelDownload(localDownloadItem);
                  }
                }
              }
            }
            else if ((localBook1.auditStatus != -1) && (localBook.isAvailable()))
            {
              if (localBook1.auditStatus == 0)
              {
                Logger.getInstance();Logger.debug("ShelfManagerImpl", "updateBookAuditStatus 0  : " + localBook1.bookKey);
              }
              else if (localBook.kindCode == 2)
              {
                localBook.kindCode = 0;
                localBook.updateTsForCmp = localBook1.updateTsForCmp;
                ContentWriter.insertShelfBook(UserAccount.getSdid(), localBook);
              }
            }
            else
            {
              // Reached when the cloud copy is audit-rejected or the local book is unavailable.
              ShelfBookDao.deleteBookRecords(localBook1.bookKey, UserAccount.getSdid());
              Logger.getInstance();Logger.debug("ShelfManagerImpl", "delete book because of BookAuditStatus == -1  : " + localBook1.bookKey);
            }
            // Dropping every matched cloud book leaves only books absent locally for the loop
            // below.
            paramArrayList.remove(localHashMap.get(localBook.bookKey));
          }
        }
        if (localArrayList.size() > 0)
        {
          // Rows are removed before the thread deletes the books' files.
          ShelfBookDao.removeUserBooks(ShelfBookDao.removeBooks(localArrayList, UserAccount.getSdid()));
          new CleanupBookDataThread(this, localArrayList).start();
        }
        localIterator1 = paramArrayList.iterator();
        while (localIterator1.hasNext())
        {
          Book localBook = (Book)localIterator1.next();
          if ((localBook.cloudStatus == 0) && (localBook.isAvailable()) && (localBook.auditStatus != -1))
          {
            localBook.kindCode = localBook.cloudStatus;
            localBook.parcelSeq = localBook.updateTsForCmp == 0L ? System.currentTimeMillis() : localBook.updateTsForCmp;
            Logger.getInstance();Logger.debug("ShelfManagerImpl", "out size addBookSimplInfo : " + localBook.bookName);
            CloudaryApplication.getAppContext();
            if ((DensityUtil.hasPreinstalledBooks()) && (localHashMap1.containsKey(localBook.bookKey)))
            {
              localBook.pendingState = ((Integer)localHashMap1.get(localBook.bookKey)).intValue();
              ContentWriter.insertShelfBook(UserAccount.getSdid(), localBook);
            }
            else
            {
              BookShelfDao.saveBook(localBook, UserAccount.getSdid());
            }
          }
        }
      }
    }
    Logger.getInstance();
    Logger.debug("ShelfManagerImpl", "User_AddToBookshelf: ");
    // Adds need login here; the delete thread checks login itself before its request.
    if ((CloudaryApplication.utilReady) && (UserAccount.isLoggedIn())) {
      new AddToBookshelfSyncThread(this).start();
    }
    Logger.getInstance();
    Logger.debug("ShelfManagerImpl", "User_DelToBookshelf: ");
    if (CloudaryApplication.utilReady) {
      new DelFromBookshelfSyncThread(this).start();
    }
    ContentWriter.flush();
    // A user with no stored sync time (first sync, or guest) skips the per-book info sync.
    if (SyncTimePrefs.getSyncTime(UserAccount.getSdid()) > 0L) {
      syncBookInfoFromServer();
    }
    SyncTimePrefs.setSyncTime(UserAccount.getSdid(), lastSyncTime);
    return BookShelfDao.getLocalBookList(UserAccount.getSdid());
  }
  
  // Sends the local books' ids with their insert tags in batches of 500 and stores the returned book info
  private static void syncBookInfoFromServer()
  {
    // The sdid is quoted by doubling single quotes. Only type-0 books with insert_tag > 0 and
    // behavior other than 1 or 3 are sent, newest read first.
    String str = "SELECT ubook.rpid_bookid , book.insert_tag FROM t_user_vs_book AS ubook left join t_category AS book ON (ubook.rpid_bookid = book.rpid_bookid) WHERE ubook.sdid = '" + String.valueOf(UserAccount.getSdid()).replace("'", "''") + "' and book.insert_tag > 0 AND book.book_type = 0 AND ubook.user_behavior <> 1 and ubook.user_behavior <> 3 ORDER BY ubook.last_read_time DESC ";
    ArrayList localArrayList = new ArrayList();
    // The count sets the number of 500-row pages, e.g. 1201 rows give offsets 0, 500 and 1000.
    Cursor localCursor = DatabaseUtil.rawQuery2("SELECT count(*) from (" + str + ")");
    int n;
    if ((localCursor != null) && (localCursor.moveToFirst()))
    {
      n = localCursor.getInt(0);
      localCursor.close();
    }
    else
    {
      n = 0;
    }
    if (n > 0)
    {
      int i1 = 0;
      while (n > 0)
      {
        StringBuilder localStringBuilder = new StringBuilder();
        localCursor = DatabaseUtil.rawQuery2(str + "LIMIT 500 OFFSET " + i1);
        if ((localCursor != null) && (localCursor.moveToFirst()))
        {
          while (!localCursor.isAfterLast())
          {
            // Each entry is "bookId_insertTag"; the trailing comma is cut off when the batch is
            // stored.
            localStringBuilder.append(localCursor.getString(0) + "_" + localCursor.getString(1)).append(",");
            localCursor.moveToNext();
          }
          localArrayList.add(localStringBuilder.substring(0, localStringBuilder.length() - 1));
        }
        if (localCursor != null) {
          localCursor.close();
        }
        n -= 500;
        i1 += 500;
      }
    }
    int i = 0;
    while (i < localArrayList.size())
    {
      ArrayList localArrayList1 = RequestFactory.syncBookList((String)localArrayList.get(i));
      try
      {
        PageResult localPageResult = ApiClient.getInstance().requestBookById(localArrayList1);
        if ((localPageResult != null) && (localPageResult.isSuccessful()))
        {
          ArrayList localArrayList2 = localPageResult.getItems();
          if (localArrayList2 != null)
          {
            Iterator localIterator = localArrayList2.iterator();
            while (localIterator.hasNext())
            {
              Book localBook = (Book)localIterator.next();
              // Entries reporting more than 2000 new chapters are not written.
              if (localBook.newChapterCount <= 2000) {
                ContentWriter.updateBookStats(localBook);
              }
            }
          }
        }
        i++;
      }
      catch (Exception localException)
      {
        ContentWriter.flush();
        break;
      }
    }
    ContentWriter.flush();
  }
  
  @Override
  public final void updateBook(Book paramBook)
  {
    Message localMessage = new Message();
    localMessage.obj = paramBook;
    localMessage.what = 9;
    // No null check here, unlike setSortMode: a missing handler throws.
    this.handler.sendMessage(localMessage);
  }
  
  @Override
  public final void setBooksDownloading(String[] paramArrayOfString, boolean paramBoolean)
  {
    int i = 0;
    // A null or empty array does nothing, not even the stat report.
    if ((paramArrayOfString != null) && (paramArrayOfString.length > 0))
    {
      Context localContext = CloudaryApplication.getAppContext();
      // "[a, b]" from Arrays.toString becomes "a,b".
      String str = Arrays.toString(paramArrayOfString).replaceAll("[\\[\\] ]", "");
      if (AppConfig.statEnabled) {
        ExecutorHelper.submitReport(localContext, "onDeleteBook", str + "|" + System.currentTimeMillis());
      }
      // The set removes duplicate ids for lookup and removal; the list below keeps order and
      // duplicates.
      HashSet localHashSet = new HashSet();
      int j = 0;
      while (j < paramArrayOfString.length)
      {
        localHashSet.add(paramArrayOfString[j]);
        j++;
      }
      ArrayList localArrayList = new ArrayList(paramArrayOfString.length);
      j = i;
      while (j < paramArrayOfString.length)
      {
        localArrayList.add(paramArrayOfString[j]);
        j++;
      }
      CloudaryApplication.getInstance().getDownloadManager().resumeBooks(localArrayList);
      ArrayList localArrayList1 = new ArrayList(paramArrayOfString.length);
      Iterator localIterator = localHashSet.iterator();
      while (localIterator.hasNext())
      {
        str = (String)localIterator.next();
        // Ids not on the shelf are skipped.
        Book localBook = PageShelf.shelfData.getBook(str);
        if (localBook != null) {
          localArrayList1.add(localBook);
        }
      }
      new DeleteBooksThread(this, localArrayList1, paramBoolean).start();
      // The in-memory shelf is updated at once, without waiting for the delete thread.
      PageShelf.shelfData.removeBooks(localHashSet);
    }
  }
  

  @Override
  public final void refreshBooks(ArrayList paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.size() == 0))
    {
      Logger.getInstance();Logger.debug("ShelfManagerImpl", "booklist is null");
      return;
    }
    // syncmethod 1 skips books with syncFlag 0, and 2 skips books without new chapters; 0 adds no
    // filter.
    int i = CloudaryApplication.getDefaultPrefs().getInt("syncmethod", 0);
    HashMap localHashMap3 = new HashMap();
    CloudaryApplication.getAppContext();
    boolean bool = DensityUtil.hasPreinstalledBooks();
    HashMap localHashMap1 = bool ? BookShelfDao.getBookIdMap(UserAccount.getSdid()) : localHashMap3;
    int j = 0;
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      Book localBook = (Book)localIterator.next();
      Logger.getInstance();Logger.debug("ShelfManagerImpl", "add Download" + localBook.bookName);
      // Also skipped: non-type-0 books, kindCode 3, format 8, and books whose update tags and auth
      // counts show nothing new.
      if ((bool && (localBook.extraStatus == 1) && (localHashMap1.containsKey(localBook.bookKey)) && (localBook.purchasedCount != 0) && (localBook.newChapterCount == 0))
          || (localBook.typeCode != 0) || (localBook.kindCode == 3) || (localBook.bookFormat == 8)
          || ((i == 1) && (localBook.syncFlag == 0)) || ((i == 2) && (localBook.newChapterCount == 0))
          || ((localBook.lastUpdateTagCopy <= localBook.lastChapterUpdateTag) && (localBook.authCount <= localBook.authLimit) && (localBook.newChapterCount <= 0) && (localBook.lastChapterUpdateTag > 0L) && (localBook.extraStatus == 1) && (localBook.authLimit >= 0))) {
        continue;
      }
      j++;
      CloudaryApplication.getInstance().getDownloadManager().startDownload(localBook.bookKey, 1, false, false);
    }
    // With nothing queued, listeners get the sync-over broadcast with a count of 0.
    if (j == 0)
    {
      Intent localIntent = new Intent();
      localIntent.setAction("com.quararex.cloudary.action.sync_shelf_over");
      localIntent.putExtra("sync_books_number", 0);
      DensityUtil.broadcast(localIntent);
    }
  }
  
}
