/*
 * Runs when the reader's view group calls it after a bookmark tap. It passes a new callback to
 * hide and posts message 1032 with the bookmark's status and update time.
 */
package unnamed;

import android.os.Message;

import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.widget.Resettable;

final class BookmarkCallback implements Resettable
{
  BookmarkCallback(BookmarkClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void reset()
  {
    this.listener.adapter.activity.viewGroup.hide(new BookmarkCallback(this.listener));
    Message message = new Message();
    message.what = 1032;
    message.arg1 = this.listener.bookmark.status;
    long updateTime = this.listener.bookmark.updateTime;
    // An update time of 1 is sent as 0 only when the book's typeCode is 1; e.g. a time of 1 with
    // typeCode 2 stays 1.
    message.obj = (updateTime == 1L && this.listener.adapter.activity.getBook().typeCode == 1) ? 0L : updateTime;
    BookReaderActivity.messageHandler.sendMessage(message);
  }

  final BookmarkClickListener listener;
}
