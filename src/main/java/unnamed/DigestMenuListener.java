package unnamed;

import android.content.DialogInterface;
import android.os.Message;

import com.quararex.cloudary.bookreader.BookReaderActivity;

final class DigestMenuListener implements DialogInterface.OnClickListener
{
  DigestMenuListener(DigestLongClickListener paramDigestLongClickListener)
  {
    this.caller = paramDigestLongClickListener;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The indices follow the item array built in DigestLongClickListener. Any other index does
    // nothing.
    switch (paramInt)
    {
    case 0:
      Message localMessage = new Message();
      localMessage.what = 1032;
      localMessage.arg1 = this.caller.book.size;
      // Unlike DigestCallback, startTime is sent unchanged here, including the value 1.
      localMessage.obj = this.caller.book.startTime;
      BookReaderActivity.messageHandler.sendMessage(localMessage);
      // Switches to tab 1 after the jump message is queued.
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
