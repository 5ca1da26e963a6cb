package unnamed;

import android.os.Message;

import com.quararex.cloudary.widget.Resettable;

/**
 * On reset, sends the clicked chapter's id to the activity handler as arg1, with arg2 set to 1.
 */
final class ChapterLoadCallback implements Resettable {
   final ChapterClickListener listener;

   ChapterLoadCallback(ChapterClickListener listener) {
      this.listener = listener;
   }

   public final void reset() {
      Message message = new Message();
      message.what = 1032;
      message.arg1 = this.listener.chapter.chapterId;
      message.arg2 = 1;
      this.listener.adapter.activity.handler.sendMessage(message);
   }
}
