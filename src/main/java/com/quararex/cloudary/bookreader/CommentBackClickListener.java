/*
 * Back button handler for the comment view: it returns the hosting screen to another page and
 * closes the comment data.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

final class CommentBackClickListener
    implements android.view.View.OnClickListener
{

    final PageReadCommemtView view;

    CommentBackClickListener(PageReadCommemtView pagereadcommemtview)
    {
        super();
        view = pagereadcommemtview;
    }

    @Override
    public final void onClick(View view1)
    {
        // The host is matched by simple class name: BookReaderActivity snaps to screen 1,
        // PageReadTailRecommend to screen 0, and any other host only closes the data.
        if (view.activity.getClass().getSimpleName().equals("BookReaderActivity"))
        {
            ((BookReaderActivity)view.activity).viewGroup.snapToScreen(1);
        }
        if (view.activity.getClass().getSimpleName().equals("PageReadTailRecommend"))
        {
            ((PageReadTailRecommend)view.activity).recommendView.snapToScreen(0);
        }
        view.commentData.close();
    }
}
