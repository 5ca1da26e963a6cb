/*
 * Runnable that refreshes a book list adapter by calling notifyDataSetChanged on whichever thread
 * runs it.
 */
package com.quararex.cloudary;

final class BookAdapterNotifier implements Runnable {
    final BookListAdapter adapter;

    BookAdapterNotifier(BookListAdapter list) {
        adapter = list;
    }

    public final void run() {
        adapter.notifyDataSetChanged();
    }
}
