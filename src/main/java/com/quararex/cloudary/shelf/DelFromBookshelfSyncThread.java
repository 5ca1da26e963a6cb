/*
 * Pushes books the user deleted locally (behavior 1) to the server on a background thread, then
 * purges them locally. Ids are read, joined and sent only while the user is logged in. In S1 mode,
 * only shelf rows whose ids are outside BookListManager's filter are deleted, and bookmarks are
 * left in place. Otherwise, bookmarks are deleted first and then the shelf rows. Each delete
 * touches at most 50 of the current user's behavior-1 rows.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.BookListManager;
import unnamed.PageResult;

final class DelFromBookshelfSyncThread
  extends Thread
{
  final ShelfManagerImpl manager;
  
  DelFromBookshelfSyncThread(ShelfManagerImpl manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    ArrayList books = BookShelfDao.getBooksByBehavior(1);
    if (books.size() != 0)
    {
      // Only typeCode 0 books are joined; the result is null when none qualify.
      String bookIds = ShelfManagerImpl.joinBookIds(books);
      Logger.getInstance();Logger.debug("ShelfManagerImpl", "User_DelToBookshelf() :get sync booid list....... " + bookIds);
      ArrayList requestParams = RequestFactory.deleteShelfBook(bookIds);
      PageResult result;
      try
      {
        if (!UserAccount.isLoggedIn()) {
          return;
        }
        result = ApiClient.getInstance().requestBookResult(requestParams);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        result = null;
      }
      if ((result != null) && (result.isSuccessful()))
      {
        Logger.getInstance();
        Logger.debug("ShelfManagerImpl", "User_DelToBookshelf() sync ok......");
        // The sdid is escaped once and reused in both statements. orGuest supplies a fallback when
        // there is no sdid.
        String sdid = String.valueOf(UserAccount.orGuest(UserAccount.getSdid())).replace("'", "''");
        StringBuilder deleteBookmarksSql = new StringBuilder("");
        StringBuilder deleteBooksSql;
        if (BookListManager.getInstance(CloudaryApplication.getAppContext()).isS1Mode())
        {
          deleteBooksSql = new StringBuilder("");
          deleteBooksSql.append("delete from t_user_vs_book where rpid_bookid in (");
          deleteBooksSql.append("select rpid_bookid from t_user_vs_book where ");
          // Ids returned by buildBookIdFilter are excluded, so those shelf rows survive the purge
          // in S1 mode.
          deleteBooksSql.append("t_user_vs_book.sdid == '" + sdid + "' and t_user_vs_book.user_behavior == 1 and rpid_bookid not in (" + BookListManager.buildBookIdFilter() + ") limit 50)");
        }
        else
        {
          deleteBookmarksSql.append("delete from t_bookmark where rpid_bookid in (");
          deleteBookmarksSql.append("select rpid_bookid from t_user_vs_book where ");
          deleteBookmarksSql.append("t_user_vs_book.sdid == '" + sdid + "' and t_user_vs_book.user_behavior == 1 limit 50)");
          // Bookmarks must be deleted before the shelf rows because their subquery reads ids from
          // t_user_vs_book. Reversing the order would find no matching rows and leave the
          // bookmarks behind.
          DatabaseUtil.execSql(deleteBookmarksSql.toString());
          deleteBooksSql = new StringBuilder("");
          deleteBooksSql.append("delete from t_user_vs_book where rpid_bookid in (");
          deleteBooksSql.append("select rpid_bookid from t_user_vs_book where ");
          deleteBooksSql.append("t_user_vs_book.sdid == '" + sdid + "' and t_user_vs_book.user_behavior == 1 limit 50)");
        }
        // Runs for both branches; only the preceding bookmark delete differs between them.
        DatabaseUtil.execSql(deleteBooksSql.toString());
      }
    }
  }
}
