/*
 * Holds the books shown on the shelf in two linked structures: booksById maps each book key to its
 * Book, and sortKeys keeps one BookSortKey per book, whose order sets the display order. setBooks
 * rebuilds both from a list, addBook and removeBook keep them in step, and sortAndRefresh sorts
 * the keys and passes both to the shelf adapter. reload runs only one ShelfLoadTask at a time; a
 * call made while one is running only updates that task's notifyResult flag.
 */
package com.quararex.cloudary.shelf;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookSortKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public final class ShelfBookList
{

    public ShelfBookList(PageShelf shelf)
    {
        loadTask = null;
        this.shelf = shelf;
        booksById = new HashMap();
        sortKeys = new ArrayList();
    }

    public final ArrayList getOrderedBooks()
    {
        ArrayList orderedBooks = new ArrayList();
        if(sortKeys != null)
        {
            for(Object item : sortKeys)
            {
                BookSortKey sortKey = (BookSortKey)item;
                // Each sort key's index is looked up in the map; a key without a map entry adds
                // null to the result.
                orderedBooks.add(booksById.get(sortKey.index));
            }

        }
        return orderedBooks;
    }

    public final Collection getBookValues()
    {
        Collection collection = null;
        // Returns null only if the map is null, otherwise the map's live values view.
        if(booksById != null)
            collection = booksById.values();
        return collection;
    }

    public final HashMap getBookMap()
    {
        // Returns the live map, so changes made by the caller show up here.
        return booksById;
    }

    public final void setBooks(ArrayList books)
    {
        // Checked selections are cleared before the books are replaced.
        if(shelf.shelfAdapter != null)
            shelf.shelfAdapter.clearChecked();
        if(sortKeys != null)
            sortKeys.clear();
        else
            sortKeys = new ArrayList();
        if(booksById != null)
            booksById.clear();
        else
            booksById = new HashMap();
        if(books != null)
        {
            for(Object item : books)
            {
                Book book = (Book)item;
                // If a bookKey appears twice in the input, the map keeps the last Book but
                // sortKeys gets a second key.
                booksById.put(book.bookKey, book);
                sortKeys.add(new BookSortKey(book));
            }

        }
    }

    public final Book getBook(String bookKey)
    {
        Book book = null;
        if(booksById != null && bookKey != null)
            book = (Book)booksById.get(bookKey);
        return book;
    }

    public final void addBook(Book book)
    {
        if(booksById != null && book != null)
        {
            // A new key gets a sort key; for an existing key only the Book in the map is replaced.
            if(!booksById.containsKey(book.bookKey))
            {
                sortKeys.add(new BookSortKey(book));
            }
            booksById.put(book.bookKey, book);
        }
    }

    /**
     * Removes the first sort key whose index equals bookKey, along with its map entry and
     * selection. The loop breaks right after the removal, so the iterator is never advanced again.
     */
    public final void removeBook(String bookKey)
    {
        for(Object item : sortKeys)
        {
            BookSortKey sortKey = (BookSortKey)item;
            if(bookKey.equals(sortKey.index))
            {
                booksById.remove(bookKey);
                sortKeys.remove(sortKey);
                shelf.shelfAdapter.getCheckedIds().remove(bookKey);
                break;
            }
        }

    }

    public final void removeBooks(HashSet bookKeys)
    {
        // Each key is removed on its own, at the cost of one pass over sortKeys per key.
        for(Object item : bookKeys)
            removeBook((String)item);
    }

    public final void reload(boolean fromServer, boolean notifyResult)
    {
        // Only a RUNNING task is reused, and the new fromServer value is then dropped; a pending
        // or finished task is replaced by a new one.
        if(loadTask != null && loadTask.getStatus() == android.os.AsyncTask.Status.RUNNING)
        {
            loadTask.setNotifyResult(notifyResult);
        } else
        {
            loadTask = new ShelfLoadTask(shelf, fromServer, notifyResult);
            android.os.AsyncTask task = loadTask;
            Void noParams[] = new Void[0];
            task.execute(noParams);
        }
    }

    public final void cancelLoad()
    {
        // Cancels only a running task, and clears the reference so the next reload starts a fresh
        // task.
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public final void sortAndRefresh()
    {
        if(shelf.shelfAdapter != null)
        {
            // Sorts by BookSortKey's natural ordering; nothing happens while the adapter is null.
            Collections.sort(sortKeys);
            shelf.shelfAdapter.setData(booksById, sortKeys);
            shelf.shelfAdapter.notifyDataSetChanged();
        }
    }

    private HashMap booksById;
    /**
     * Display order of the shelf; each key's index names a bookKey in booksById.
     */
    ArrayList sortKeys;
    private ShelfLoadTask loadTask;
    final PageShelf shelf;
}
