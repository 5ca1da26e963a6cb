package com.quararex.cloudary.shelf;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.DensityUtil;

import java.util.Arrays;

/**
 * Deletes books in the cloud and then their local rows, in chunks of 50 ids.
 */
final class DeleteBookRecordsThread
  extends Thread
{
  final ShelfManagerImpl manager;
  
  final String[] bookIds;
  
  DeleteBookRecordsThread(ShelfManagerImpl paramShelfManagerImpl, String[] paramArrayOfString)
  {
    this.manager = paramShelfManagerImpl;
    this.bookIds = paramArrayOfString;
  }
  
  @Override
  public final void run()
  {
    if (this.bookIds != null)
    {
      int i = this.bookIds.length;
      int i1 = i;
      int i2 = 0;
      // Handles the ids in chunks of 50
      while (i1 > 0)
      {
        // Index arguments for 120 ids: (0,49), (50,99), then (100,120) once 50 or fewer are left.
        Object localObject = Arrays.toString(DensityUtil.subArray(this.bookIds, i2, i1 <= 50 ? i : i2 + 49));
        localObject = ((String)localObject).replaceAll("[\\[\\]]", "");
        // Quotes and spaces are stripped for the cloud call and added back by quoteIds for SQL.
        String str = ((String)localObject).replaceAll("[' ]", "");
        // A chunk the cloud call rejects keeps its local rows; later chunks still run.
        if (CloudaryApplication.getInstance().getShelfManager().deleteCloudBooks(str))
        {
          localObject = quoteIds(str);
          // The t_category row goes only when one t_user_vs_book row references the book.
          DatabaseUtil.execSql("DELETE FROM t_category WHERE rpid_bookid IN (SELECT rpid_bookid FROM t_user_vs_book GROUP BY rpid_bookid HAVING (COUNT(rpid_bookid)=1)) and rpid_bookid in (" + (String)localObject + ")");
          ShelfBookDao.removeChapters((String)localObject);
          ShelfBookDao.removeUserBooks((String)localObject);
        }
        i1 -= 50;
        i2 += 50;
      }
    }
  }
  
  /**
   * "a,b" becomes "'a','b'", with single quotes inside ids doubled.
   */
  private static String quoteIds(String paramString)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    String[] arrayOfString = paramString.split(",");
    for (int i = 0; i < arrayOfString.length; i++)
    {
      if (i > 0) {
        localStringBuilder.append(",");
      }
      localStringBuilder.append("'").append(arrayOfString[i].replace("'", "''")).append("'");
    }
    return localStringBuilder.toString();
  }
}
