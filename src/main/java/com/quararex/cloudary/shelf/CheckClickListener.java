/*
 * Toggles the clicked book's key in the adapter's checkedIds, reading the adapter position that
 * getView stored in the checkbox tag, and does not refresh the list.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.basetype.Book;

final class CheckClickListener implements View.OnClickListener
{
    final BookShelfAdapter adapter;

    CheckClickListener(BookShelfAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onClick(View view)
    {
        int position = ((Integer) view.getTag()).intValue();
        Book book = adapter.getBook(position);
        if (adapter.checkedIds.contains(book.bookKey))
            adapter.checkedIds.remove(book.bookKey);
        else
            adapter.checkedIds.add(book.bookKey);
    }
}
