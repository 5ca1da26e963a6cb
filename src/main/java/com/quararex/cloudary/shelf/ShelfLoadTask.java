/*
 * Loads the shelf in two stages on a background thread. doInBackground reads the user's local
 * books and publishes progress, so the UI thread shows them at once. If a server load was asked
 * for, the user is logged in and utilReady is set, it then fetches the server list for those
 * books. onPostExecute replaces the shelf with a non-empty server list and may start the
 * insert-tag thread and a background task. When notifyResult is set it then either reports an
 * empty shelf or hands the ordered books to refreshBooks.
 */
package com.quararex.cloudary.shelf;

import android.os.AsyncTask;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;
import java.util.Collection;

final class ShelfLoadTask extends AsyncTask
{

    public ShelfLoadTask(PageShelf shelf, boolean fromServer, boolean notifyResult)
    {
        this.shelf = shelf;
        this.fromServer = fromServer;
        this.notifyResult = notifyResult;
    }

    protected final Object doInBackground(Object params[])
    {
        shelf.lastResumeTime = System.currentTimeMillis();
        localBooks = shelf.syncManager.loadBooks(UserAccount.getSdid());
        Object progress[] = new Object[1];
        // onProgressUpdate ignores the value 50; the call only moves the display of localBooks
        // onto the UI thread.
        progress[0] = Integer.valueOf(50);
        publishProgress(progress);
        if(fromServer && UserAccount.isLoggedIn() && CloudaryApplication.utilReady)
        {
            ArrayList storedBooks = localBooks;
            Logger.getInstance().debug("PageShelf", (new StringBuilder("start getServerBookList = ")).append(System.currentTimeMillis()).toString());
            ArrayList fetchedBooks = shelf.syncManager.loadBooksByIds((Collection)storedBooks);
            Logger.getInstance().debug("PageShelf", (new StringBuilder("end getServerBookList = ")).append(System.currentTimeMillis()).toString());
            serverBooks = fetchedBooks;
        } else
        {
            serverBooks = null;
        }
        return null;
    }

    protected final void onProgressUpdate(Object values[])
    {
        PageShelf.shelfData.setBooks(localBooks);
        PageShelf.shelfData.sortAndRefresh();
    }

    protected final void onPostExecute(Object result)
    {
        if(serverBooks != null && serverBooks.size() > 0 && UserAccount.isLoggedIn())
        {
            PageShelf.shelfData.setBooks(serverBooks);
            PageShelf.shelfData.sortAndRefresh();
            // The insert-tag thread starts while the preference is missing or true.
            if(CloudaryApplication.getDefaultPrefs().getBoolean("is_need_init_insert_tag", true))
            {
                InsertTagUpdateThread insertTagThread = new InsertTagUpdateThread(shelf);
                insertTagThread.start();
            }
            CloudaryApplication.getInstance().startBackgroundTask(false);
        }
        if(notifyResult)
            if(PageShelf.shelfData.getOrderedBooks().size() == 0)
            {
                UiUtil.showShortToast(shelf, shelf.getString(R.string.shelf_sync_books_empty_tips));
                shelf.onSyncFinished();
            } else
            {
                shelf.syncManager.refreshBooks(PageShelf.shelfData.getOrderedBooks());
            }
    }

    /**
     * Lets ShelfBookList.reload change the reporting choice of a task that is already running;
     * onPostExecute reads the flag.
     */
    public final void setNotifyResult(boolean notifyResult)
    {
        this.notifyResult = notifyResult;
    }

    final PageShelf shelf;
    private ArrayList localBooks;
    private boolean fromServer;
    private boolean notifyResult;
    private ArrayList serverBooks;
}
