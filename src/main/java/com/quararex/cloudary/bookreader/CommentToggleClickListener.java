/*
 * Click handler that opens the comment dialog with false as the third argument. While comments are
 * shown it passes no target comment; otherwise it passes the view's current comment.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

final class CommentToggleClickListener
    implements android.view.View.OnClickListener
{

    final PageReadCommemtView view;

    CommentToggleClickListener(PageReadCommemtView pagereadcommemtview)
    {
        super();
        view = pagereadcommemtview;
    }

    @Override
    public final void onClick(View view1)
    {
        if (view.showComments)
        {
            PageReadCommemtView.openCommentDialog(view, null, false);
        } else
        {
            PageReadCommemtView.openCommentDialog(view, view.comment, false);
        }
    }
}
