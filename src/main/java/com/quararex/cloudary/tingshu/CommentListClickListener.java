/*
 * Opens PageReadCommentDialog from the title bar button to write a comment, or to reply to
 * view.comment while a reply list is shown. First it hands the local-comment receiver the views
 * and list of whichever list is showing. The clicked view is never read, so handleCommentResult
 * can call onClick with null.
 */
package com.quararex.cloudary.tingshu;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.bookreader.PageReadCommentDialog;

final class CommentListClickListener implements View.OnClickListener
{
    final TingShuCommemtListView view;
    
    CommentListClickListener(TingShuCommemtListView listView)
    {
        this.view = listView;
    }
    
    @Override
    public final void onClick(View clicked)
    {
        CommentInfo target = view.comment;
        // On the comment list the stored comment is ignored, so the dialog gets no COMMENT extra.
        if (view.showingComments) {
            target = null;
        }
        if (target == null)
        {
            if (view.data.getComments().size() == 0) {
                view.localChangeReceiver.bindEmptyViews(view.emptyLayout,  view.listLayout);
            }
            view.localChangeReceiver.bindViews(view.replyCount,  view.commentList, view.topArrows, view.footer, view.data.getComments(), view.commentAdapter);
        }
        else
        {
            view.localChangeReceiver.bindViews(view.replyCount, view.replyList, view.topArrows, view.footer, view.data.getHotComments(), view.replyAdapter);
        }
        // The book key has the form "<rid>_<id>"
        String[] parts = view.bookKey.split("_");
        // Keys that do not split into exactly two parts, such as "a_b_c" giving three, open
        // nothing.
        if (parts.length == 2)
        {
            Intent intent = new Intent(view.activity, PageReadCommentDialog.class);
            intent.putExtra("BOOKRID", parts[0]);
            intent.putExtra("BOOKID", parts[1]);
            intent.putExtra("WHERE_START_REPLY", 1);
            intent.putExtra("ISFROMDETAIL", true);
            if (target != null) {
                intent.putExtra("COMMENT", target);
            }
            // fragment must have been set through setFragment before this click.
            view.fragment.startActivity(intent);
        }
    }
}
