/*
 * Handles the back button in the comment view's title bar. From the comment list, it cancels the
 * comment load and passes the click to the listener given by setClickListener. From a reply list,
 * it cancels the reply load, drops the loaded replies and returns to the comment list.
 */
package com.quararex.cloudary.tingshu;

import android.view.View;

final class CommentBackClickListener implements View.OnClickListener
{
    final TingShuCommemtListView view;
    
    CommentBackClickListener(TingShuCommemtListView listView)
    {
        this.view = listView;
    }
    
    @Override
    public final void onClick(View clicked)
    {
        if (view.showingComments)
        {
            view.data.cancelLoadComments();
            view.clickListener.onClick(clicked);
            return;
        }
        view.data.cancelLoadHotComments();
        view.replyList.setVisibility(View.INVISIBLE);
        view.commentList.setVisibility(View.VISIBLE);
        view.data.getHotComments().clear();
        view.commentAdapter.setItems(view.data.getComments());
        // switchList sets showingComments to true first, so the updateTitle call after it shows
        // the comment count.
        view.switchList(true);
        view.updateTitle();
    }
}
