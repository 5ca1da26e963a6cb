/*
 * Forwards a tap on a CommentAdapter row to the adapter's handler as a message with what 2 and the
 * CommentInfo as obj.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;

final class CommentClickListener implements View.OnClickListener {
	final CommentAdapter adapter;
	final CommentInfo comment;

	CommentClickListener(CommentAdapter adapter, CommentInfo comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override 
	public final void onClick(View v) {
		// A comment whose id is 0 sends nothing.
		if (comment.commentId != 0) {
	        Message message = new Message();
	        message.what = 2;
	        message.obj = comment;
	        adapter.handler.sendMessage(message);
		}
	}
	
}
