/*
 * Handles a tap on a shelf list row. In edit mode the tap toggles the book's key in the adapter's
 * shared checkedIds set and mirrors that state in the row's check box. Otherwise it opens the
 * book, opens the player page for format-8 books, or starts a download and marks the row as
 * waiting through waitingIds and the status text.
 */
package com.quararex.cloudary.shelf;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

/**
 * BookShelfAdapter的事件处理函数
 */
final class BookItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BookShelfAdapter shelf;

    BookItemClickListener(BookShelfAdapter shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null book, for a position with no book, makes the whole tap a no-op.
        Book book = BookShelfAdapter.bookAtListPosition(shelf, position);
        // The row view carries its ShelfViewHolder as its tag, and the cast assumes the adapter
        // set it.
        ShelfViewHolder holder = (ShelfViewHolder) view.getTag();
        if (book != null) {
            if (shelf.editMode) {
                if (shelf.checkedIds.contains(book.bookKey)) {
                    shelf.checkedIds.remove(book.bookKey);
                    holder.checkBox.setChecked(false);
                } else {
                    shelf.checkedIds.add(book.bookKey);
                    holder.checkBox.setChecked(true);
                }
            } else {
                // Any one of these opens the book directly: typeCode 1, a nonzero purchasedCount,
                // or kindCode 3. For example, a typeCode 0 book with purchasedCount 0 and kindCode
                // 2 falls through to the format check.
                if (book.typeCode == 1 || book.purchasedCount != 0 || book.kindCode == 3) {
                    BookShelfAdapter.openBook(shelf, book);
                } else if (book.isFormat8()) {
                    PlayerCommands.openBookPage(shelf.context, book.getBookKey(), 1007);
                } else {
                    DownloadItem item = shelf.downloadManager.getTask(book.bookKey);
                    // A download starts when no task exists or the task's status is anything but
                    // 1; a task at status 1 is left alone and the row text is not changed.
                    if (item == null || item.getStatus() != 1) {
                        CloudaryApplication
                                .getInstance()
                                .getDownloadManager()
                                .startDownload(book.bookKey, 1, false, false);
                        shelf.waitingIds.add(book.bookKey);
                        String text = shelf.context.getString(R.string.common_waiting);
                        holder.statusText.setText(text);
                    }
                }
            }
        }
    }
}
