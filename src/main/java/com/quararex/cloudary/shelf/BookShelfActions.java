/*
 * Contract for a shelf data source: loading a user's books or books by id, sorting, updating and
 * refreshing them, flagging downloads and deleting by id.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.basetype.Book;

import java.util.ArrayList;
import java.util.Collection;

public interface BookShelfActions {

    ArrayList loadBooks(String userId);

    ArrayList loadBooksByIds(Collection bookIds);

    void setSortMode(int mode);

    void updateBook(Book book);

    void refreshBooks(ArrayList books);

    void setBooksDownloading(String[] bookIds, boolean enabled);

    void deleteBookById(String bookId);
}
