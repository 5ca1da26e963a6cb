/*
 * Opens a BookReaderUsefulDialog for the single comment this listener was built with, using the
 * adapter's context and the entry's commentId turned into a string, then calls showAndBindVotes on
 * it.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.widget.BookReaderUsefulDialog;

final class UsefulDialogClickListener implements View.OnClickListener
{

    UsefulDialogClickListener(CommentAdapter adapter, CommentInfo data)
    {
        
        super();
        this.adapter = adapter;
        this.entry = data;
    }

    final CommentAdapter adapter;
    final CommentInfo entry;

    @Override
    public final void onClick(View v)
    {
    	BookReaderUsefulDialog.create(adapter.context, "" + entry.commentId)
    		.showAndBindVotes();
    }
}
