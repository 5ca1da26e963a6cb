/*
 * Sends the clicked reply to the adapter's handler as message 3, with the reply in obj.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;

final class ReplyClickListener implements View.OnClickListener {
   final CommentInfo reply;
   final ReplyListAdapter adapter;

   ReplyClickListener(ReplyListAdapter adapter, CommentInfo reply) {
      this.adapter = adapter;
      this.reply = reply;
   }

   public final void onClick(View view) {
      // Replies with id 0 send nothing, so their rows ignore clicks.
      if(this.reply.id != 0) {
         Message message = new Message();
         message.what = 3;
         message.obj = this.reply;
         this.adapter.handler.sendMessage(message);
      }

   }
}
