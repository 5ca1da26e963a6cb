/*
 * Handler callback that turns PageShelf messages into shelf work: 6 reloads from the server, 7
 * resets the list, reloads locally and redraws, 8 reloads locally, 9 updates one book, 10 reloads
 * one book record and 11 finishes a sync.
 */
package com.quararex.cloudary.shelf;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.basetype.Book;

final class ShelfHandlerCallback
    implements Handler.Callback
{

    ShelfHandlerCallback(PageShelf shelf)
    {
        this.shelf = shelf;
    }

    public final boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 6:
            PageShelf.shelfData.reload(true, false);
            break;

        case 7:
            shelf.resetList();
            PageShelf.shelfData.reload(false, false);
            PageShelf.refreshShelfView(shelf);
            break;

        case 8:
            PageShelf.shelfData.reload(false, false);
            break;

        case 9:
            if(message.obj != null)
            {
                Book book = (Book)message.obj;
                shelf.updateBook(book);
            }
            break;

        case 10:
            if(message.obj != null)
            {
                Book book = (Book)message.obj;
                if(book != null)
                {
                    PageShelf.reloadBookRecord(book.bookKey);
                }
            }
            break;

        case 11:
            shelf.onSyncFinished();
            break;
        }
        // Returning false lets the Handler's own handleMessage see every message as well.
        return false;
    }

    final PageShelf shelf;
}
