/*
 * Click handler for a long-click dialog: it sorts the local-book list in place with
 * LocalBookComparator mode 0, refreshes the adapter through PageLocalBooks and then closes the
 * dialog.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.widget.LongClickDialog;

import java.util.ArrayList;
import java.util.Collections;

final class NameSortListener implements android.view.View.OnClickListener
{

    NameSortListener(PageLocalBooks localBooks, LongClickDialog dialog)
    {
        this.books = localBooks;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        LocalBookAdapter adapter = books.adapter;
        ArrayList items = books.adapter.items;
        Collections.sort(items, new LocalBookComparator(0));
        PageLocalBooks.refreshAdapter(adapter);
        dialog.dismiss();
    }

    final PageLocalBooks books;
    final LongClickDialog dialog;
}
