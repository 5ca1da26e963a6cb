package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.widget.LongClickDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Click handler for a long-click dialog entry: it refreshes the local book adapter, then dismisses
 * the dialog.
 */
final class NameSortListener implements android.view.View.OnClickListener
{

    NameSortListener(PageLocalBooks pagelocalbooks, LongClickDialog longclickdialog)
    {
        books = pagelocalbooks;
        dialog = longclickdialog;
    }

    public final void onClick(View view)
    {
        LocalBookAdapter localbookadapter = books.adapter;
        ArrayList arraylist = ((LocalBookAdapter) (books.adapter)).items;
        Collections.sort(arraylist, new LocalBookComparator(0));
        PageLocalBooks.refreshAdapter(localbookadapter);
        dialog.dismiss();
    }

    final PageLocalBooks books;
    final LongClickDialog dialog;
}
