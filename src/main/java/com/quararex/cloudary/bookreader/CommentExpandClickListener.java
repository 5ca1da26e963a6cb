/*
 * Click handler that either closes or expands the comment view. When comments are already shown,
 * it snaps the host back the same way the back button does and closes the data. Otherwise it
 * expands the data, shows the comment list with top-level comments only and sets the title to the
 * comment count.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;

final class CommentExpandClickListener
    implements android.view.View.OnClickListener
{

    final PageReadCommemtView view;

    CommentExpandClickListener(PageReadCommemtView pagereadcommemtview)
    {
        super();
        view = pagereadcommemtview;
    }

    @Override
    public final void onClick(View view1)
    {
        // showComments picks the branch; this listener reads the flag but never changes it.
        if (view.showComments)
        {
            // The host is matched by simple class name, so an unknown host gets no screen change
            // and only has its data closed.
            if (view.activity.getClass().getSimpleName().equals("BookReaderActivity"))
            {
                ((BookReaderActivity)view.activity).viewGroup.snapToScreen(1);
            }
            if (view.activity.getClass().getSimpleName().equals("PageReadTailRecommend"))
            {
                ((PageReadTailRecommend)view.activity).recommendView.snapToScreen(0);
            }
            view.commentData.close();
        } else
        {
            // Expanding hides the detail list, shows the comment list and
            // drops replies so that only top-level comments are listed.
            view.commentData.expand();
            view.detailList.setVisibility(View.INVISIBLE);
            view.commentList.setVisibility(View.VISIBLE);
            view.commentData.getReplies().clear();
            view.commentAdapter.setItems(view.commentData.getComments());
            PageReadCommemtView.switchList(view, true);
            // The title count comes from the first comment's totalCount: for example, a first item
            // with totalCount 37 shows 37, and an empty list shows 0.
            if (view.commentData.getComments().size() > 0)
            {
                view.titleText.setText(view.activity.getString(R.string.bookdetail_comment_num,
                        Integer.valueOf(((CommentInfo)view.commentData.getComments().get(0)).totalCount)));
            } else
            {
                view.titleText.setText(view.activity.getString(R.string.bookdetail_comment_num, Integer.valueOf(0)));
            }
        }
    }
}
