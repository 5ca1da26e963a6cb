/*
 * AsyncTask that fetches one page of a book's comments, 20 per request, and updates the comment
 * view. Before the first page, onPreExecute hides the list. In the background, loadComments
 * advances commentPage and makes the request. Back on the main thread, onPostExecute appends the
 * items, sets the more-available flag and the title, and shows an empty or failure message.
 */
package com.quararex.cloudary.bookreader;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.R;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class CommentLoadTask extends AsyncTask
{

    /**
     * Request built by RequestFactory for the current page and passed to the API client.
     */
    ArrayList comments;
    /**
     * Set by loadComments when the request throws; onPostExecute reads it to choose the failure
     * message.
     */
    Exception error;
    final PageReadCommemtView view;

    CommentLoadTask(PageReadCommemtView pagereadcommemtview)
    {
        super();
        view = pagereadcommemtview;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return loadComments();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        PageResult pageresult = (PageResult)obj;
        view.showCommentList();
        Exception exception = error;
        if (pageresult != null && pageresult.isSuccessful() && pageresult.hasItems())
        {
            // getPage() also fills the title count and is compared with commentPage * 20. After
            // page 2, for example, a value of 45 exceeds 40 and enables loading more, while 40
            // does not.
            if (pageresult.getPage() > view.commentPage * 20)
                view.commentAdapter.setHasMore(true);
            else
                view.commentAdapter.setHasMore(false);
            view.commentList.setVisibility(View.VISIBLE);
            view.titleText.setText(view.activity.getString(R.string.bookdetail_comment_num, Integer.valueOf(pageresult.getPage())));
            view.commentData.addComments(pageresult.getItems());
            view.commentAdapter.setItems(view.commentData.getComments());
            PageReadCommemtView.switchList(view, true);
        }
        // The list is scrolled back to its start only when the first page is loaded.
        if (view.commentPage == 1)
            PageReadCommemtView.resetCommentListPosition(view);
        // A request exception, an unsuccessful answer or null comment data shows the network
        // failure message with code 1. The no-content message with code 0 appears only when no
        // comments were loaded and there was no error.
        if (view.commentData != null && error == null && pageresult != null && pageresult.isSuccessful())
        {
            if (view.commentData.getComments().size() == 0)
                view.showEmptyMessage(view.activity.getString(R.string.comment_no_content), view.commentHandler, 0);
        } else
        {
            view.showEmptyMessage(view.activity.getString(R.string.network_request_fail), view.commentHandler, 1);
        }
        // Called on every result, success or failure, after the messages are shown.
        view.commentData.onLoaded();
    }

    @Override
    protected final void onPreExecute()
    {
        if (view.commentPage == 0)
            view.hideCommentList();
    }

    private PageResult loadComments()
    {
        // Incremented before the request, so the first run asks for page 1. A failed request steps
        // it back.
        view.commentPage++;
        PageResult pageresult;
        try
        {
            // Page number and page size are both sent as strings.
            comments = RequestFactory.getBookComments(view.bookKey, "" + view.commentPage, "20");
            pageresult = ApiClient.getInstance().requestComments(comments);
        }
        catch (Exception exception)
        {
            error = exception;
            pageresult = null;
        }
        if (pageresult == null || !pageresult.isSuccessful())
            view.commentPage--;
        return pageresult;
    }

}
