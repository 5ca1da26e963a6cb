/*
 * Shows a DeleteBooksDialog for the book at the adapter position stored in the clicked button's
 * tag, using the support fragment manager of the adapter's context, which must be a PageShelf.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.basetype.Book;

import unnamed.DeleteBooksDialog;

final class DeleteClickListener implements View.OnClickListener
{
    final BookShelfAdapter adapter;

    DeleteClickListener(BookShelfAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onClick(View view)
    {
        int position = ((Integer) view.getTag()).intValue();
        Book book = adapter.getBook(position);
        DeleteBooksDialog deletedialog = 
            DeleteBooksDialog.newInstance(book);
        deletedialog.show(
                ((PageShelf) adapter.context).getSupportFragmentManager(), "DeleteBooksDialog");
    }
}
