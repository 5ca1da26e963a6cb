/*
 * Runs when the reader's view group calls it after a digest tap. It passes a new callback to hide
 * and posts message 1032 with the digest's size and start time.
 */
package unnamed;

import android.os.Message;

import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.widget.Resettable;

final class DigestCallback implements Resettable
{
  DigestCallback(DigestClickListener caller)
  {
    this.caller = caller;
  }

  @Override
  public final void reset()
  {
    this.caller.adapter.activity.viewGroup.hide(new DigestCallback(this.caller));
    Message message = new Message();
    message.what = 1032;
    message.arg1 = this.caller.book.size;
    // A start time of 1 is sent as 0; any other value is sent unchanged.
    message.obj = (this.caller.book.startTime == 1L ? Long.valueOf(0L) : Long.valueOf(this.caller.book.startTime));
    BookReaderActivity.messageHandler.sendMessage(message);
  }

  final DigestClickListener caller;
}
