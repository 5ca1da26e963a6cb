/*
 * Acts on the digest long-press menu. Index 0 posts message 1032 with the digest's size and start
 * time, then switches the reader's view group to screen 1. Index 1 deletes the digest through
 * DigestAdapter.removeDigest, and any other index does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;

import com.quararex.cloudary.bookreader.BookReaderActivity;

final class DigestMenuListener implements DialogInterface.OnClickListener
{
  DigestMenuListener(DigestLongClickListener caller)
  {
    this.caller = caller;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    case 0:
      Message message = new Message();
      message.what = 1032;
      message.arg1 = this.caller.book.size;
      // Unlike DigestCallback, the start time is sent as it is, and a value of 1 is not mapped to
      // 0.
      message.obj = this.caller.book.startTime;
      BookReaderActivity.messageHandler.sendMessage(message);
      this.caller.adapter.activity.viewGroup.setCurrentScreen(1);
      return;
    case 1:
      DigestAdapter.removeDigest(this.caller.adapter, this.caller.book.sourceId);
      return;
    default:
      return;
    }
  }

  final DigestLongClickListener caller;
}
