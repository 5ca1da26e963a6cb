/*
 * Deletes book records on the server in chunks, then purges the local category, chapter and
 * user-book rows for each chunk the server accepts. Ids are stripped of brackets, quotes and
 * spaces before they are sent, then re-quoted for SQL. A failed chunk is skipped and the loop
 * moves on to the next one.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.DensityUtil;

import java.util.Arrays;

final class DeleteBookRecordsThread
  extends Thread
{
  final ShelfManagerImpl manager;
  
  final String[] bookIds;
  
  DeleteBookRecordsThread(ShelfManagerImpl manager, String[] bookIds)
  {
    this.manager = manager;
    this.bookIds = bookIds;
  }
  
  @Override
  public final void run()
  {
    if (this.bookIds != null)
    {
      int count = this.bookIds.length;
      int remaining = count;
      int start = 0;
      // Handles the ids in chunks of 50
      while (remaining > 0)
      {
        // The end argument is count on the last pass and start + 49 otherwise. With 120 ids, the
        // calls are (0, 49), (50, 99) and (100, 120).
        String idList = Arrays.toString(DensityUtil.subArray(this.bookIds, start, remaining <= 50 ? count : start + 49));
        idList = idList.replaceAll("[\\[\\]]", "");
        // Together with the line above, this turns "[a, b]" into "a,b".
        String ids = idList.replaceAll("[' ]", "");
        if (CloudaryApplication.getInstance().getShelfManager().deleteCloudBooks(ids))
        {
          idList = quoteIds(ids);
          // Only category rows whose book has exactly one t_user_vs_book row are deleted, so
          // categories still referenced by another entry are kept.
          DatabaseUtil.execSql("DELETE FROM t_category WHERE rpid_bookid IN (SELECT rpid_bookid FROM t_user_vs_book GROUP BY rpid_bookid HAVING (COUNT(rpid_bookid)=1)) and rpid_bookid in (" + idList + ")");
          ShelfBookDao.removeChapters(idList);
          ShelfBookDao.removeUserBooks(idList);
        }
        // Both counters move by 50 on every pass, whether or not the server accepted the chunk.
        remaining -= 50;
        start += 50;
      }
    }
  }
  
  /**
   * Splits the ids on commas, doubles any single quote and wraps each id in quotes, so "a,b"
   * becomes "'a','b'".
   */
  private static String quoteIds(String ids)
  {
    StringBuilder quoted = new StringBuilder();
    String[] idArray = ids.split(",");
    for (int i = 0; i < idArray.length; i++)
    {
      if (i > 0) {
        quoted.append(",");
      }
      quoted.append("'").append(idArray[i].replace("'", "''")).append("'");
    }
    return quoted.toString();
  }
}
