/*
 * Click handler for the last-read entry on the shelf. Outside batch-manage mode it scrolls to the
 * book when its download task has status 1, and otherwise opens it: a format-8 book goes to the
 * player's book page, any other book goes to the reader with its id.
 */
package com.quararex.cloudary.shelf;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

final class ShelfLastReadClickListener
    implements android.view.View.OnClickListener
{

    ShelfLastReadClickListener(PageShelf shelf)
    {
        this.shelf = shelf;
    }

    public final void onClick(View view)
    {
        // The content is shown first, even when batch management then stops the click.
        shelf.showContent();
        if(!shelf.batchManageLayout.isShown())
        {
            // The view tag supplies the id for the download lookup, while opening the book uses
            // lastReadBookId.
            String bookId = (String)shelf.lastReadView.getTag();
            DownloadItem downloadItem = shelf.downloadManager.getQueue().getTask(bookId);
            if(downloadItem != null && downloadItem.getStatus() == 1)
            {
                int position = shelf.shelfAdapter.indexOfBook(bookId);
                shelf.shelfListView.setSelection(position);
            } else
            {
                // Nothing happens if shelfData has no book for that id.
                Book book = PageShelf.shelfData.getBook(shelf.lastReadBookId);
                if(book != null)
                    if(book.isFormat8())
                    {
                        PlayerCommands.openBookPage(shelf, book.getBookKey(), 1013);
                    } else
                    {
                        Intent intent = new Intent();
                        intent.putExtra("rpid_bookid", shelf.lastReadBookId);
                        intent.setClass(shelf, BookReaderActivity.class);
                        // Clears any activities
                        // above an existing reader instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        shelf.startActivity(intent);
                    }
            }
        }
    }

    final PageShelf shelf;
}
