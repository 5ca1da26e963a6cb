package unnamed;

import android.os.Message;

/**
 * When run, sends the clicked chapter's id to the activity handler as arg1, with arg2 set to 1.
 */
final class ChapterLoadCallback implements Runnable {
   final ChapterClickListener listener;

   ChapterLoadCallback(ChapterClickListener listener) {
      this.listener = listener;
   }

   public final void run() {
      Message message = new Message();
      message.what = 1032;
      message.arg1 = this.listener.chapter.chapterId;
      message.arg2 = 1;
      this.listener.adapter.activity.handler.sendMessage(message);
   }
}
