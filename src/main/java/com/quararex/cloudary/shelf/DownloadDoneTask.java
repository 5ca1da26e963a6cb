/*
 * Runnable that updates a shelf row once its download is done. It clears the status text, disables
 * the download button under the downloaded label, and chooses the progress bar state from whether
 * the control bar is showing.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;

final class DownloadDoneTask implements Runnable {

    final ShelfViewHolder holder;
    final Book book;
    final BookShelfAdapter shelf;

    DownloadDoneTask(BookShelfAdapter shelf, ShelfViewHolder holder, Book book) {
        this.shelf = shelf;
        this.holder = holder;
        this.book = book;
    }

    @Override
    public final void run() {
        holder.statusText.setText("");
        if (holder.controlsLayout.isShown()) {
            holder.progressBar.setWaitingState();
        } else {
            holder.progressBar.setNormalState();
            // The download task is removed only when the control bar is hidden; while the bar
            // shows, the task stays and the progress bar keeps its waiting state.
            shelf.downloadManager.removeTaskById(book.bookKey);
        }
        holder.downloadButton.setEnabled(false);
        holder.downloadButton.setText(R.string.shelf_button_downloaded);
    }
}
