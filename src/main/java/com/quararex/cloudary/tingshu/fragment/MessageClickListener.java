/*
 * Click handler for a comment row: a comment with a non-zero id is sent as message 2 to the
 * adapter's handler, and id 0 does nothing.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;

final class MessageClickListener implements android.view.View.OnClickListener {

	final CommentAdapter adapter;
	final CommentInfo comment;
	
	
	MessageClickListener(CommentAdapter adapter, CommentInfo comment) {
		super();
		this.adapter = adapter;
		this.comment = comment;
		
	}

	public void onClick(View view) {
		if (comment.commentId != 0) {
			Message message = new Message();
			message.what = 2;
			message.obj = comment;
			
			adapter.handler.sendMessage(message);
		}
	}

}
