/*
 * Decides in the background whether the reader menu's buy entry is shown, then sets that entry's
 * visibility and the bookmark controls' visibility on the UI thread. doInBackground stores the
 * answer in menuView.buyVisible and returns it, and onPostExecute uses only the returned Boolean.
 * The answer depends on the book's billingType and on two counts: chapters this sdid has ordered
 * and paid VIP chapters of the book.
 */
package com.quararex.cloudary.bookreader;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.UserChapterTable;

public final class ChapterOrderCheckTask extends AsyncTask
{

    public ChapterOrderCheckTask(BookReaderMenuView menuView)
    {
        this.menuView = menuView;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean needsBuy = false;
        Boolean result;
        // Two fixed values of bookTitle never show the buy entry; that branch leaves
        // menuView.buyVisible unchanged.
        if(menuView.bookTitle != null && (menuView.bookTitle.equals("20050_6116627") || menuView.bookTitle.equals("10_1122201")))
        {
            result = Boolean.valueOf(false);
        } else
        {
            Book book = menuView.activity.getBook();
            String billingType = book.billingType;
            String sdid = UserAccount.orGuest(UserAccount.getSdid());
            // A null billingType shows the buy entry and "0000" hides it without any query. Every
            // other value runs the two counts below.
            if(billingType == null)
            {
                needsBuy = true;
            } else
            if(!(billingType != null && billingType.equals("0000")))
            {
                // the buy entry stays unless every paid VIP chapter has been ordered
                ReaderSettings.getInstance();
                // Both values go through sqlEscapeString before being joined into the selection,
                // so quotes inside a key or sdid stay within the literal.
                Cursor orderedCursor = ReaderSettings.query(UserChapterTable.uri, new String[] {
                    "count(*)"
                }, "rpid_bookid = " + DatabaseUtils.sqlEscapeString(String.valueOf(book.getBookKey())) + " AND sdid = " + DatabaseUtils.sqlEscapeString(String.valueOf(sdid)) + " AND is_ordered = 1");
                int orderedCount;
                // A null cursor or an empty result counts as 0, and the cursor is closed once
                // read.
                if(orderedCursor != null)
                {
                    if(orderedCursor.moveToFirst())
                        orderedCount = orderedCursor.getInt(0);
                    else
                        orderedCount = 0;
                    orderedCursor.close();
                } else
                {
                    orderedCount = 0;
                }
                ReaderSettings.getInstance();
                Cursor vipCursor = ReaderSettings.query(ChapterTable.contentUri, new String[] {
                    "count(*)"
                }, "rpid_bookid = " + DatabaseUtils.sqlEscapeString(String.valueOf(book.getBookKey())) + " AND is_vip = 1 AND is_free = 0");
                int vipCount;
                if(vipCursor != null)
                {
                    if(vipCursor.moveToFirst())
                        vipCount = vipCursor.getInt(0);
                    else
                        vipCount = 0;
                    vipCursor.close();
                } else
                {
                    vipCount = 0;
                }
                // The entry is hidden only when both counts are nonzero and equal. For example, 5
                // ordered of 5 VIP hides it, 4 of 5 shows it, and 0 of 0 also shows it.
                if(orderedCount == 0 || vipCount == 0 || orderedCount != vipCount)
                    needsBuy = true;
            }
            menuView.buyVisible = needsBuy;
            result = Boolean.valueOf(menuView.buyVisible);
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean visible = (Boolean)obj;
        if(!visible.booleanValue())
        {
            menuView.orderToBuyView.setVisibility(View.GONE);
        } else
        {
            menuView.orderToBuyView.setVisibility(View.VISIBLE);
        }
        // The bookmark button and its divider depend only on isSpecialType, not on the buy result.
        if(menuView.activity.getBook().isSpecialType())
        {
            menuView.addBookmarkView.setVisibility(View.GONE);
            menuView.bookmarkDivider.setVisibility(View.GONE);
        } else
        {
            menuView.addBookmarkView.setVisibility(View.VISIBLE);
            menuView.bookmarkDivider.setVisibility(View.VISIBLE);
        }
        super.onPostExecute(visible);
    }

    final BookReaderMenuView menuView;

}
