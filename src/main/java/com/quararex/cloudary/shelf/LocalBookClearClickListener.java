/*
 * Sorts the local book list in place with LocalBookComparator mode 1, refreshes the adapter so the
 * rows show the new order, and closes the long-click panel the click came from.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.widget.LongClickDialog;

import java.util.ArrayList;
import java.util.Collections;

final class LocalBookClearClickListener implements View.OnClickListener
{
    final PageLocalBooks books;
    final LongClickDialog panel;
    
    LocalBookClearClickListener(PageLocalBooks localBooks, LongClickDialog dialog)
    {
        this.books = localBooks;
        this.panel = dialog;
    }
    
    @Override
    public final void onClick(View view)
    {
        LocalBookAdapter adapter = this.books.adapter;
        ArrayList items = this.books.adapter.items;
        // items is the adapter's own list, so sorting it reorders the rows directly.
        Collections.sort(items, new LocalBookComparator(1));
        PageLocalBooks.refreshAdapter(adapter);
        this.panel.dismiss();
    }
}
