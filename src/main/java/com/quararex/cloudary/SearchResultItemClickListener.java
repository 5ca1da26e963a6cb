/*
 * Opens the book detail screen for a tapped search result. It passes the book's identifiers, name
 * and hash key as intent extras, then logs the click and the book opening.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.AutoPayStats;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final PageSearch search;

    SearchResultItemClickListener(PageSearch search) {
        this.search = search;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the controller's results directly, so the list must show exactly that
        // list in order.
        Book book = (Book) PageSearch.listController.getResults().get(position);
        Intent intent = new Intent(this.search, PageBookDetail.class);
        // The extras come from the Book at the tapped position. The "BOOKCOVERTURL" extra carries
        // the book's hashKey field.
        intent.putExtra("BOOKRID", book.rpId);
        intent.putExtra("BOOKID", book.bookId);
        intent.putExtra("BOOKNAME", book.bookName);
        intent.putExtra("BOOKCOVERTURL", book.hashKey);
        this.search.startActivity(intent);
        String keyword = PageSearch.keyword;
        String searchType = "" + PageSearch.searchType;
        String resultCount = "" + PageSearch.listController.getResults().size();
        String.valueOf(position);
        String bookKey = ((Book) PageSearch.listController.getResults().get(position)).bookKey;
        PageSearch.listController.getResults();
        // Both statistics calls take no arguments and run after the detail screen has been
        // requested.
        AutoPayStats.logSearchItemClick();
        String bookIds = book.rpId + "_" + book.bookId;
        AutoPayStats.logBookOpen();
    }
}
