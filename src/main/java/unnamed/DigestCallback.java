package unnamed;

import android.os.Message;

import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.widget.Resettable;

final class DigestCallback implements Resettable
{
  DigestCallback(DigestClickListener paramDigestClickListener)
  {
    this.caller = paramDigestClickListener;
  }

  @Override
  public final void reset()
  {
    // A fresh callback is registered again before sending, so each reset leaves another one
    // registered.
    this.caller.adapter.activity.viewGroup.hide(new DigestCallback(this.caller));
    Message localMessage = new Message();
    localMessage.what = 1032;
    localMessage.arg1 = this.caller.book.size;
    // A startTime of 1 is sent as 0. Any other value is passed through unchanged.
    localMessage.obj = (this.caller.book.startTime == 1L ? Long.valueOf(0L) : Long.valueOf(this.caller.book.startTime));
    BookReaderActivity.messageHandler.sendMessage(localMessage);
  }

  final DigestClickListener caller;
}
