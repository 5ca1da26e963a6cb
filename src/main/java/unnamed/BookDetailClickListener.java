/*
 * Opens the book detail screen for a tapped row of a BookListAdapter. The Intent carries the
 * book's ids, name and cover key, plus referral extras built from the adapter's fields and this
 * row's position.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.basetype.Book;

final class BookDetailClickListener implements View.OnClickListener
{
  BookDetailClickListener(BookListAdapter host, Book book, int position)
  {
    this.host = host;
    this.book = book;
    this.position = position;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.host.context, PageBookDetail.class);
    intent.putExtra("BOOKRID", this.book.rpId);
    intent.putExtra("BOOKID", this.book.bookId);
    intent.putExtra("BOOKNAME", this.book.bookName);
    intent.putExtra("BOOKCOVERTURL", this.book.hashKey);
    intent.putExtra("REFERPAGE", "28");
    // Leading rows before the first book are 2 plus the divider position when one is set, else 3;
    // e.g. dividerPosition 4 and position 9 give 6 rows and "35_3".
    int rows = (this.host.dividerPosition > 0) ? 2 + this.host.dividerPosition : 3;
    intent.putExtra("REFERPOSITION","35_"+(this.position-rows));
    intent.putExtra("RECID", this.host.bookSource);
    intent.putExtra("RECPOS", this.host.commentSource);
    this.host.context.startActivity(intent);
  }

  final BookListAdapter host;
  final Book book;
  final int position;
}
