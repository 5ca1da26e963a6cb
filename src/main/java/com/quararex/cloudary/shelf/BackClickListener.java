/*
 * Handles the back tap on the local-books page: if the book list changed and a shelf manager
 * exists, it sets sort mode 8 and broadcasts show_above, then clears the adapter and finishes the
 * page.
 */
package com.quararex.cloudary.shelf;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.util.DensityUtil;

final class BackClickListener implements View.OnClickListener {

    final PageLocalBooks books;

    BackClickListener(PageLocalBooks localBooks) {
        this.books = localBooks;
    }

    public final void onClick(View view) {
        if (books.booksChanged && ShelfManagerImpl.getInstance() != null) {
            ShelfManagerImpl.getInstance().setSortMode(8);
            DensityUtil.sendBroadcast(new Intent("com.quararex.cloudary.action.show_above"));
        }
        books.adapter.clear();
        books.finish();
    }
}
