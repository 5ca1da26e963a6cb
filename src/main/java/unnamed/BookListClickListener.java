/*
 * Opens the book detail screen for a tapped book in a LoadMoreBookListAdapter. It sends the book's
 * ids, name and cover key plus the adapter's refer page as extras, and starts the screen from the
 * adapter's activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.basetype.Book;

final class BookListClickListener implements View.OnClickListener
{
  BookListClickListener(LoadMoreBookListAdapter adapter, Book book)
  {
    this.adapter = adapter;
    this.book = book;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.adapter.activity, PageBookDetail.class);
    intent.putExtra("BOOKRID", this.book.rpId);
    intent.putExtra("BOOKID", this.book.bookId);
    intent.putExtra("BOOKNAME", this.book.bookName);
    intent.putExtra("BOOKCOVERTURL", this.book.hashKey);
    intent.putExtra("REFERPAGE", this.adapter.referPage);
    this.adapter.activity.startActivity(intent);
  }

  final LoadMoreBookListAdapter adapter;
  final Book book;
}
