/*
 * Handles a row's remove button. The tagged position gives the book. A book with kindCode 3 is
 * removed through the application's shelf manager, and any other book opens the PageShelf
 * category-selection dialog for its key.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;

final class ShelfRemoveClickListener implements android.view.View.OnClickListener {

    final BookShelfAdapter shelf;

    ShelfRemoveClickListener(BookShelfAdapter shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View view) {
        int position = ((Integer) view.getTag()).intValue();
        Book book = shelf.getBook(position);
        // A null book from getBook makes the click do nothing.
        if (book != null) {
            if (book.kindCode == 3) {
            CloudaryApplication
                    .getInstance()
                    .getShelfManager()
                    .removeBookFromShelf(book, true);
            } else {
                // shelf.context must be the PageShelf, and the single key is wrapped in a
                // one-element array for showSelectCategoryDialog.
                PageShelf pageShelf = (PageShelf) shelf.context;
                String[] bookIds = new String[1];
                bookIds[0] = book.bookKey;
                pageShelf.categoryAdapter.showSelectCategoryDialog(bookIds, false);
            }
        }
    }
}
