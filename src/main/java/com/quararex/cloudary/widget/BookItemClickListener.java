/*
 * Opens the book detail page for one list item: each click builds an Intent carrying the book's
 * ids, name, cover key and referral data, then starts it from the holder's context.
 */
package com.quararex.cloudary.widget;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.basetype.Book;

final class BookItemClickListener implements View.OnClickListener {
    final BookItemViewHolder owner;
    final Book book;
    final int position;
    final String recId;

    BookItemClickListener(BookItemViewHolder owner, Book book,
            int position, String recId) {
        this.owner = owner;
        this.book = book;
        this.position = position;
        this.recId = recId;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.context, PageBookDetail.class);
        intent.putExtra("BOOKRID", book.rpId);
        intent.putExtra("BOOKID", book.bookId);
        intent.putExtra("BOOKNAME", book.bookName);
        intent.putExtra("BOOKCOVERTURL", book.hashKey);
        intent.putExtra("REFERPAGE", "22");
        // Example: position 5 gives the referral position string "36_5".
        intent.putExtra("REFERPOSITION", "36_" + position);
        intent.putExtra("RECID", recId);
        // Lets startActivity succeed even when owner.context is not an Activity, since Android
        // requires a new task when starting from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
    }
}
