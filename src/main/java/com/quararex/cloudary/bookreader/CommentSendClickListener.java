/*
 * Click handler that forwards a send action to the comment view's handler as message 500, leaving
 * the actual work to that handler.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

final class CommentSendClickListener
    implements android.view.View.OnClickListener
{

    final PageReadCommemtView view;

    CommentSendClickListener(PageReadCommemtView pagereadcommemtview)
    {
        super();
        view = pagereadcommemtview;
    }

    @Override
    public final void onClick(View view1)
    {
        view.commentHandler.sendEmptyMessage(500);
    }
}
