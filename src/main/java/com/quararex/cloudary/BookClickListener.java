/*
 * Click handler for one book row. It opens the book detail page with the book's ids, name and
 * cover key as intent extras, then reports a stat.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.AutoPayStats;

final class BookClickListener implements View.OnClickListener {
    final BookListAdapter adapter;

    final Book book;

    BookClickListener(BookListAdapter adapter, Book book) {
        super();
        this.adapter = adapter;
        this.book = book;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(adapter.activity, PageBookDetail.class);
        intent.putExtra("BOOKRID", book.rpId);
        intent.putExtra("BOOKID", book.bookId);
        intent.putExtra("BOOKNAME", book.bookName);
        intent.putExtra("BOOKCOVERTURL", book.hashKey);
        // Every click from this list sends REFERPAGE as the same string "31".
        intent.putExtra("REFERPAGE", "31");
        adapter.activity.startActivity(intent);
        String key = book.rpId
                + "_" + book.bookId;
        AutoPayStats.report();
    }
}
