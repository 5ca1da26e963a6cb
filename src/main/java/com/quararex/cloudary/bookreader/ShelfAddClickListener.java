/*
 * Handles the add-to-shelf button of a reader dialog. It stores the book for the current sdid and
 * sets book_type to 0 in the category table for the activity's book key. When the add reports
 * success, it also adds the book to the shelf manager, starts a BackgroundTaskThread and a
 * download, and shows a toast. In every case it stores read status, dismisses the dialog, finishes
 * the activity with result 0 and records a browse statistic of type "4".
 */
package com.quararex.cloudary.bookreader;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.shelf.ShelfManagerImpl;

import unnamed.StatPreference;

final class ShelfAddClickListener
    implements View.OnClickListener
{

    ShelfAddClickListener(BookReaderActivity activity, Book book, AlertDialog dialog)
    {
        this.activity = activity;
        this.book = book;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        String sdid = UserAccount.getSdid();
        ReaderSettings.getInstance();
        boolean added = ReaderSettings.addOneBookFromBookDetail(sdid, book);
        // The key is escaped with sqlEscapeString, and this update runs even when the add returned
        // false.
        String where = "rpid_bookid==" + DatabaseUtils.sqlEscapeString(String.valueOf(activity.book.bookKey));
        ContentValues values = new ContentValues();
        values.put("book_type", Integer.valueOf(0));
        ReaderSettings.getInstance();
        ReaderSettings.updateRows(CategoryTable.contentUri, values, where);
        if(added)
        {
            CloudaryApplication.getInstance().getShelfManager().addBook(book);
            new BackgroundTaskThread(this).start();
            CloudaryApplication.getInstance().getDownloadManager().startDownload(activity.book.bookKey, 2, true, true);
            Toast.makeText(activity, R.string.bookdetail_add_shelf_success, Toast.LENGTH_LONG).show();
            boolean fromHistory = activity.isFromReadHistory;
        }
        // Read status is stored before finish() so the current position is saved whether or not
        // the add succeeded.
        activity.pageProvider.storeReadStatus2();
        boolean fromHistory = activity.isFromReadHistory;
        ShelfManagerImpl.getInstance();
        dialog.dismiss();
        activity.setResult(0);
        activity.finish();
        // finish() only schedules the activity's end, so its fields can still be read here; as in
        // BookOpenTask, bookKey must contain an underscore.
        String rpid = activity.book.bookKey.split("_")[0];
        String bookId = activity.book.bookKey.split("_")[1];
        String referPosition = activity.referPosition;
        String time = "" + System.currentTimeMillis();
        String recId = activity.recId;
        String recPos = activity.recPos;
        StatPreference.getInstance();
        StatPreference.recordBrowseRequest("4", rpid, bookId, "29", referPosition, time, null, recId, null, null, recPos);
    }

    final BookReaderActivity activity;
    final AlertDialog dialog;
    final Book book;
}
