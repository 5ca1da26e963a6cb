/*
 * Pushes books the user added to the shelf locally (behavior 2) to the server on a background
 * thread, then marks them as synced. Pending rows come from BookShelfDao and are joined into one
 * id string. The request is sent only while the user is logged in. After a successful reply, up to
 * 50 of the current user's behavior-2 rows are reset to behavior 0.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class AddToBookshelfSyncThread
  extends Thread
{
  final ShelfManagerImpl manager;
  
  AddToBookshelfSyncThread(ShelfManagerImpl manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    ArrayList books = BookShelfDao.getBooksByBehavior(2);
    if (books.size() != 0)
    {
      // joinBookIds keeps only books with typeCode 0 and returns null when none of them qualify.
      String bookIds = ShelfManagerImpl.joinBookIds(books);
      Logger.getInstance();Logger.debug("ShelfManagerImpl", "User_AddToBookshelf() :get sync booid list....... " + bookIds);
      ArrayList requestParams = RequestFactory.addToBookshelf(bookIds);
      PageResult result;
      try
      {
        // The login check sits inside the try, so a logged-out user returns before any request is
        // sent or any row is changed.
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
        Logger.debug("ShelfManagerImpl", "User_AddToBookshelf() sync ok......");
        // Single quotes in the sdid are doubled, so O'Neil becomes 'O''Neil'. The string ends with
        // "limit 50)", which closes the subquery opened in the update statement below.
        String condition = "t_user_vs_book.sdid == '" + 
        
          String.valueOf(UserAccount.orGuest(UserAccount.getSdid())).replace("'", "''") + "' and t_user_vs_book.user_behavior == 2 limit 50)";
        // At most 50 rows are reset per run. Rows left at behavior 2 are picked up by a later run.
        DatabaseUtil.execSql("update t_user_vs_book set user_behavior = 0 where rpid_bookid in (select rpid_bookid from t_user_vs_book where " + condition);
      }
    }
  }
}
