/*
 * Handles the download button in a shelf row's control bar. The button's tag holds the list
 * position. After a block check it either opens the player page for format-8 books, or starts,
 * re-queues or cancels the book's download task according to the task's status, while keeping
 * waitingIds and the row's status text in step. When a holder is found, these paths end by
 * clearing highlightIndex and collapsing the control bar.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

import unnamed.BookListManager;

final class DownloadClickListener
        implements android.view.View.OnClickListener {

    final BookShelfAdapter shelf;

    DownloadClickListener(BookShelfAdapter shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be an Integer position; the book from getBook is dereferenced without a
        // null check.
        int position = ((Integer) view.getTag()).intValue();
        Book book = shelf.getBook(position);
        // When showNotAllowedIfBlocked returns true, the click does nothing further.
        if (!BookListManager.showNotAllowedIfBlocked(shelf.context, book.getBookKey()))
        {
                // A null holder means no row is found for this key. Format-8 books still open, and
                // other books are left untouched.
                ShelfViewHolder holder = shelf.findHolderById(book.bookKey);
                if (book.isFormat8()) {
                    PlayerCommands.openBookPage(shelf.context, book.getBookKey(), 1007);
                    shelf.highlightIndex = -1;
                    if (holder != null) {
                        LayoutAnimationUtil.animateLayout(holder.controlsLayout, true);
                    }
                } else if (holder != null){
                    DownloadItem download = shelf.downloadManager.getTask(book.bookKey);
                    // Statuses 2, 5, 6 and 7, or no task at all, start a fresh download. For
                    // example, a task at status 5 is started again and the row shows the waiting
                    // text.
                    if (download == null || download.getStatus() == 2 || download.getStatus() == 5 || download.getStatus() == 7 || download.getStatus() == 6) {
                        CloudaryApplication
                                .getInstance()
                                .getDownloadManager()
                                .startDownload(book.bookKey, 1, false, false);
                        shelf.waitingIds.add(book.bookKey);
                        String text = shelf.context.getString(R.string.common_waiting);
                        holder.statusText.setText(text);
                    } else {
                        // Only statuses 1 and 0 get handling here; any other status changes
                        // nothing, but the bar is still collapsed below.
                        int status = download.getStatus();
                        if (status == 1) {
                            String text = shelf.context.getString(R.string.shelf_download_stop);
                            holder.statusText.setText(text);
                            // For status 1, the task goes to enqueueDownload, its key joins
                            // waitingIds, and the shelf_download_stop text is shown.
                            CloudaryApplication.getInstance().getDownloadManager().enqueueDownload(download);
                            shelf.waitingIds.add(book.bookKey);
                        } else if (status == 0) {
                            // For status 0, the task is cancelled, its key leaves waitingIds, and
                            // the progress bar returns to its normal state.
                            CloudaryApplication.getInstance().getDownloadManager().cancelDownload(download);
                            shelf.waitingIds.remove(book.bookKey);

                            String text = shelf.context.getString(R.string.shelf_download_stop);
                            holder.statusText.setText(text);
                            holder.progressBar.setNormalState();
                        }
                    }

                    // -1 means no row is highlighted, and passing true collapses the control bar,
                    // as ExpandClickListener does.
                    shelf.highlightIndex = -1;
                    LayoutAnimationUtil.animateLayout(holder.controlsLayout, true);
                }
        }
    }
}
