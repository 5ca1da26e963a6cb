/*
 * Broadcast receiver bound to a PageShelf that turns app-level shelf actions into shelf updates.
 * Each action string selects one branch: reload categories, reload or re-sort the shared
 * shelfData, mark deleted books in the shelf manager, move books between classifications, reload
 * one book record, finish a sync, show a download toast, or force a reload from the server. A null
 * intent, a null action or an unknown action is ignored.
 */
package com.quararex.cloudary.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

import unnamed.DeleteBooksDialog;

final class ShelfActionReceiver extends BroadcastReceiver
{

    ShelfActionReceiver(PageShelf shelf)
    {
        this.shelf = shelf;
    }

    public final void onReceive(Context context, Intent intent)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            if(action != null)
                if(action.equals("com.quararex.cloudary.action.update_classification"))
                    shelf.categoryAdapter.reloadCategories();
                else
                if(action.equals("com.quararex.cloudary.action.show_above"))
                {
                    // show_above reveals the content and reloads from local storage only, with
                    // fromServer false and no result report.
                    shelf.showContent();
                    PageShelf.shelfData.reload(false, false);
                } else
                if(action.equals("com.quararex.cloudary.action.delete_books"))
                {
                    // The ids and the delete-with-file flag are read with keys defined by
                    // DeleteBooksDialog, and a missing flag counts as false.
                    String bookIds[] = intent.getStringArrayExtra(DeleteBooksDialog.rpidBookIdArrayKey);
                    boolean withFile = intent.getBooleanExtra(DeleteBooksDialog.deleteWithFileKey, false);
                    // The ids and flag go to ShelfManagerImpl.setBooksDownloading, and then the
                    // shelf list is redrawn.
                    ShelfManagerImpl.getInstance().setBooksDownloading(bookIds, withFile);
                    shelf.shelfAdapter.notifyDataSetChanged();
                } else
                if(action.equals("com.quararex.cloudary.action.update_sort_type"))
                {
                    shelf.showContent();
                    PageShelf.shelfData.sortAndRefresh();
                } else
                if(action.equals("com.quararex.cloudary.action.move_classification"))
                    PageShelf.moveBooksToClassification(shelf, intent);
                else
                if(action.equals("com.quararex.cloudary.action.add_book"))
                {
                    String bookId = intent.getStringExtra("rpid_bookid");
                    PageShelf.reloadBookRecord(bookId);
                } else
                if(action.equals("com.quararex.cloudary.action.sync_shelf_over"))
                {
                    shelf.hideProgress();
                    shelf.categoryAdapter.refreshCategories();
                    shelf.categoryAdapter.updateSyncButton();
                    // A missing count defaults to -1, so the toast saying no books were synced
                    // shows only when the sender reports exactly 0.
                    if(intent.getIntExtra("sync_books_number", -1) == 0)
                        UiUtil.showShortToast(context, shelf.getString(R.string.shelf_sync_books_none));
                    // The last-read entry is redrawn from the shelf's stored book id and time once
                    // the sync ends.
                    shelf.showLastRead(shelf.lastReadBookId, shelf.lastReadTime);
                } else
                if(action.equals("com.quararex.cloudary.action.download_toast"))
                {
                    // Shows the broadcast's download_toast text, then redraws the shelf list so
                    // the download state shown is current.
                    UiUtil.showToastInApp(intent.getStringExtra("download_toast"), Toast.LENGTH_SHORT);
                    shelf.shelfAdapter.notifyDataSetChanged();
                } else
                if(action.equals("com.quararex.cloudary.action.force_update_shelf"))
                    PageShelf.shelfData.reload(true, false);
        }
    }

    final PageShelf shelf;
}
