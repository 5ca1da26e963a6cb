/*
 * Handles messages on the given looper: message what 1 calls ChapterReader.access$000 with the
 * host reader, and every other code goes to the base Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ReaderHandler extends Handler {
	   final ChapterReader host;

	   ReaderHandler(ChapterReader host, Looper l) {
	      super(l);
	      this.host = host;
	   }

	   public final void handleMessage(Message msg) {
	      switch(msg.what) {
	      case 1:
	         ChapterReader.access$000(this.host);
	         return;
	      default:
	         super.handleMessage(msg);
	      }
	   }
	}
