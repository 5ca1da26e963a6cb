/*
 * Maps a tapped position to a Book in the loader's items and starts the detail page with its ids,
 * name and hashKey. Positions at or beyond the item count are ignored. After the activity starts,
 * the listener calls AutoPayStats.prepare() and then commit().
 */
package com.quararex.cloudary.fragment;

import com.quararex.cloudary.basetype.Book;

/**
 * Opens the book detail page for a tapped recommendation.
 */
final class RecommendItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final com.quararex.cloudary.fragment.RecommendListFragment fragment;

	RecommendItemClickListener(
			com.quararex.cloudary.fragment.RecommendListFragment p_bookListFragment) {
		fragment = p_bookListFragment;
	}

	@Override
	public final void onItemClick(
			final android.widget.AdapterView<?> parent,
			final android.view.View view, final int position, final long id) {
		// The bound check lets get(position) below run without going out of range when the list
		// has more rows than loaded items.
		if (position < fragment.dataLoader.getItems()
				.size()) {
			final Book item = (Book) fragment.dataLoader.getItems().get(position);
			final android.content.Intent intent = new android.content.Intent(
					fragment.getActivity(),
					com.quararex.cloudary.PageBookDetail.class);

			intent.putExtra("BOOKRID", item.rpId);
			intent.putExtra("BOOKID", item.bookId);
			intent.putExtra("BOOKNAME", item.bookName);
			// Unlike BookItemActionListener, this puts the extras on the intent directly and adds
			// the book's hashKey under BOOKCOVERTURL.
			intent.putExtra("BOOKCOVERTURL", item.hashKey);

			fragment.startActivity(intent);

			fragment.dataLoader.getItems();
			java.lang.String.valueOf(position);
			final java.lang.String category = ((Book) fragment.dataLoader.getItems().get(position)).category;

			com.quararex.cloudary.util.AutoPayStats.prepare();
			final java.lang.String bookKey = new StringBuilder()
					.append(item.rpId).append("_").append(item.bookId).toString();
			com.quararex.cloudary.util.AutoPayStats.commit();
		}
	}
}
