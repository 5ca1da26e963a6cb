/*
 * Loads the next page of 20 comments for list.bookKey in the background and merges it into the
 * comment list. doInBackground advances list.page and requests that page. onPostExecute runs on
 * the UI thread: it appends the items, sets whether more pages exist, updates the title count and
 * shows a failure or empty message. list.page is shared between runs, so each task starts from the
 * count the previous one left.
 */
package com.quararex.cloudary.tingshu;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.R;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class CommentLoadTask extends AsyncTask<Object, Integer, Object>
{
    /**
     * Holds the request built by RequestFactory, not the comments that come back.
     */
    ArrayList comments;
    /**
     * Keeps the exception from the background request; onPostExecute reads it to choose the
     * failure message.
     */
    Exception error;
    final TingShuCommemtListView list;
    
    private CommentLoadTask(TingShuCommemtListView list)
    {
        this.list = list;
    }
    
    /**
     * The byte argument is ignored; this only calls the private constructor.
     */
    CommentLoadTask(TingShuCommemtListView list, byte unused)
    {
        this(list);
    }
    
    @Override
    protected final Object doInBackground(Object[] params)
    {
        return loadComments();
    }
    
    @Override
    protected final void onPostExecute(Object value)
    {
        PageResult result = (PageResult)value;
        this.list.hideLoading();
        Exception lastError = this.error;
        if (result != null)
        {
            boolean debug = AppConfig.debugLog;
            if ((result.isSuccessful()) && (result.hasItems()))
            {
                // More pages remain while the reported total exceeds what has been loaded: 45
                // comments at page 2 gives 45 > 40, so more; at page 3, 45 > 60 fails, so none.
                if (result.getPage() > 20 * this.list.page) {
                    this.list.commentAdapter.setHasMore(true);
                } else {
                    this.list.commentAdapter.setHasMore(false);
                }
                this.list.commentList.setVisibility(View.VISIBLE);
                // pageIndex becomes the reported total, and updateTitle then shows that count.
                this.list.data.pageIndex = result.getPage();
                this.list.updateTitle();
                this.list.data.addComments(result.getItems());
                this.list.commentAdapter.setItems(this.list.data.getComments());
                this.list.switchList(true);
            }
        }
        if (this.list.page == 1)
        {
            // Toggling stack-from-bottom scrolls the list back to its top
            if (!this.list.commentList.isStackFromBottom()) {
                this.list.commentList.setStackFromBottom(true);
            }
            this.list.commentList.setStackFromBottom(false);
        }
        // A null result also covers an exception thrown during the request.
        if ((result == null) || (!result.isSuccessful()))
            this.list.page = (-1 + this.list.page);
        // A request error or an unsuccessful answer shows the network failure message (code 1);
        // success with no comments shows the no-content message (code 3).
        if ((this.list.data != null) && (this.error == null) && (result != null) && (result.isSuccessful())) {
            if (this.list.data.getComments().size() == 0) {
                this.list.showMessage(this.list.activity.getString(R.string.comment_no_content), this.list.handler, 3);
            }
        } else {
            this.list.showMessage(this.list.activity.getString(R.string.network_request_fail), this.list.handler, 1);
        }
        // Load-done is marked on every path, success or failure.
        this.list.data.markCommentsLoadDone();
    }
    
    @Override
    protected final void onPreExecute()
    {
        // page is still 0 only before the first page is requested, so later pages load without the
        // loading view.
        if (this.list.page == 0) {
            this.list.showLoading();
        }
    }
    
    private PageResult loadComments()
    {
        PageResult result = null;
        // page is advanced before the request; onPostExecute steps it back if the request fails.
        list.page = (1 + list.page);
        try
        {
            comments = RequestFactory.getBookComments(list.bookKey, "" + list.page, "20");
            result = ApiClient.getInstance().requestComments(comments);
        }
        catch (Exception e)
        {
            error = e;
        }
        return result;
    }
}
