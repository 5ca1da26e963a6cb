package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.widget.BookReaderUsefulDialog;

/**
 * Opens the vote dialog for a single comment.
 */
final class UsefulDialogClickListener implements View.OnClickListener
{

    UsefulDialogClickListener(CommentAdapter commentadapter, CommentInfo data)
    {
        
        super();
        this.fragment = commentadapter;
        this.entry = data;
    }

    final CommentAdapter fragment;
    final CommentInfo entry;

    @Override
    public final void onClick(View v)
    {
    	// The concatenation passes the comment id as a string, whatever the field's type.
    	BookReaderUsefulDialog.create(fragment.context, "" + entry.commentId)
    		.showAndBindVotes();
    }
}
