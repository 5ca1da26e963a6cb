/*
 * Opens the book-detail page when a row of the free-book list is tapped. It reads the tapped Book
 * from the owning fragment's loader list at the same position and passes its ids, name and cover
 * key to PageBookDetail as intent extras.
 */
package com.quararex.cloudary.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.AutoPayStats;

final class BookItemClickListener implements AdapterView.OnItemClickListener {
	final FreeBookFragment owner;

	BookItemClickListener(FreeBookFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		// Only positions inside the loader's list open a page; with 20 loaded books, a tap at
		// position 20 or higher starts nothing.
		if (position < this.owner.bookLoader.getItems().size()) {
			Book b = (Book) this.owner.bookLoader.getItems().get(position);
			Intent intent = new Intent(this.owner.getActivity(),
					PageBookDetail.class);
			intent.putExtra("BOOKRID", b.rpId);
			intent.putExtra("BOOKID", b.bookId);
			intent.putExtra("BOOKNAME", b.bookName);
			intent.putExtra("BOOKCOVERTURL", b.hashKey);
			this.owner.startActivity(intent);
			
			this.owner.bookLoader.getItems();
			String bookOrder = String.valueOf(position);
			String sourceType = ((Book) this.owner.bookLoader.getItems().get(
					position)).bookKey;

			AutoPayStats.startTracking();
			String bookId = b.rpId + "_" + b.bookId;
			AutoPayStats.stopTracking();
		}
	}
}
