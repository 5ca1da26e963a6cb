/*
 * Sorts the local book list in place with LocalBookComparator(2), refreshes the adapter that owns
 * that list so the new order shows, then dismisses the long-press dialog.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.widget.LongClickDialog;

import java.util.ArrayList;
import java.util.Collections;

final class RescanClickListener implements View.OnClickListener {
	final PageLocalBooks page;
	final LongClickDialog dialog;

	RescanClickListener(PageLocalBooks page, LongClickDialog dialog) {
		super();
		this.page = page;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		LocalBookAdapter adapter = this.page.adapter;
		ArrayList books = this.page.adapter.items;
		Collections.sort(books, new LocalBookComparator(2));
		PageLocalBooks.refreshAdapter(adapter);
		dialog.dismiss();
	}
}
