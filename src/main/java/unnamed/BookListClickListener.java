package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.basetype.Book;

final class BookListClickListener implements View.OnClickListener
{
  BookListClickListener(BookListAdapter2 adapter, Book book)
  {
    this.adapter = adapter;
    this.book = book;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Sends only the refer page, with no list position.
    Intent localIntent = new Intent(this.adapter.activity, PageBookDetail.class);
    localIntent.putExtra("BOOKRID", this.book.rpId);
    localIntent.putExtra("BOOKID", this.book.bookId);
    localIntent.putExtra("BOOKNAME", this.book.bookName);
    localIntent.putExtra("BOOKCOVERTURL", this.book.hashKey);
    // referPage is read at click time, so a later setReferPage also affects rows already bound.
    localIntent.putExtra("REFERPAGE", this.adapter.referPage);
    this.adapter.activity.startActivity(localIntent);
  }

  final BookListAdapter2 adapter;
  final Book book;
}
