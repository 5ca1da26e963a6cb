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

/**
 * Uploads books with user_behavior 1. On success removes up to 50 of those rows per run.
 */
final class DelFromBookshelfSyncThread
  extends Thread
{
  final ShelfManagerImpl manager;
  
  DelFromBookshelfSyncThread(ShelfManagerImpl paramShelfManagerImpl)
  {
    this.manager = paramShelfManagerImpl;
  }
  
  @Override
  public final void run()
  {
    ArrayList localArrayList = BookShelfDao.getBooksByBehavior(1);
    if (localArrayList.size() != 0)
    {
      String str = ShelfManagerImpl.joinBookIds(localArrayList);
      Logger.getInstance();Logger.debug("ShelfManagerImpl", "User_DelToBookshelf() :get sync booid list....... " + str);
      ArrayList localArrayList1 = RequestFactory.deleteShelfBook(str);
      PageResult localPageResult;
      try
      {
        if (!UserAccount.isLoggedIn()) {
          return;
        }
        localPageResult = ApiClient.getInstance().requestBookResult(localArrayList1);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localPageResult = null;
      }
      if ((localPageResult != null) && (localPageResult.isSuccessful()))
      {
        Logger.getInstance();
        Logger.debug("ShelfManagerImpl", "User_DelToBookshelf() sync ok......");
        String str1 = String.valueOf(UserAccount.orGuest(UserAccount.getSdid())).replace("'", "''");
        StringBuilder localStringBuilder = new StringBuilder("");
        StringBuilder localStringBuilder1;
        // In S1 mode ids matched by buildBookIdFilter are kept and bookmarks are left alone.
        if (BookListManager.getInstance(CloudaryApplication.getAppContext()).isS1Mode())
        {
          localStringBuilder1 = new StringBuilder("");
          localStringBuilder1.append("delete from t_user_vs_book where rpid_bookid in (");
          localStringBuilder1.append("select rpid_bookid from t_user_vs_book where ");
          localStringBuilder1.append("t_user_vs_book.sdid == '" + str1 + "' and t_user_vs_book.user_behavior == 1 and rpid_bookid not in (" + BookListManager.buildBookIdFilter() + ") limit 50)");
        }
        else
        {
          // Bookmarks go first because their subquery finds books through the t_user_vs_book rows
          // the next statement deletes.
          localStringBuilder.append("delete from t_bookmark where rpid_bookid in (");
          localStringBuilder.append("select rpid_bookid from t_user_vs_book where ");
          localStringBuilder.append("t_user_vs_book.sdid == '" + str1 + "' and t_user_vs_book.user_behavior == 1 limit 50)");
          DatabaseUtil.execSql(localStringBuilder.toString());
          localStringBuilder1 = new StringBuilder("");
          localStringBuilder1.append("delete from t_user_vs_book where rpid_bookid in (");
          localStringBuilder1.append("select rpid_bookid from t_user_vs_book where ");
          localStringBuilder1.append("t_user_vs_book.sdid == '" + str1 + "' and t_user_vs_book.user_behavior == 1 limit 50)");
        }
        DatabaseUtil.execSql(localStringBuilder1.toString());
      }
    }
  }
}
