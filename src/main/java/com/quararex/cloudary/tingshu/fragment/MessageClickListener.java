package com.quararex.cloudary.tingshu.fragment;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;

final class MessageClickListener implements android.view.View.OnClickListener {

	final CommentAdapter local;
	final CommentInfo val;
	
	
	MessageClickListener(CommentAdapter commentadapter, CommentInfo commentinfo) {
		super();
		this.local = commentadapter;
		this.val = commentinfo;
		
	}

	public void onClick(View view) {
		// Comments with id 0 are ignored. Others go to the adapter's handler as message what 2,
		// with the comment as obj.
		if (val.commentId != 0) {
			Message message = new Message();
			message.what = 2;
			message.obj = val;
			
			local.handler.sendMessage(message);
		}
	}

}
