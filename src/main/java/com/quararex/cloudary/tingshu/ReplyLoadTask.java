/*
 * Loads one page of 20 replies for a single comment and fills the reply list's header with that
 * comment's author, text, source, time and reply count. loadReplies advances list.replyPage and
 * requests that page, giving the number back if the request fails. onPostExecute runs on the UI
 * thread and swaps the comment list for the reply list. It also appends the replies to the view's
 * hot-comment store and sets whether more pages exist. A comment with no replies shows the empty
 * reply list with arrows and footer hidden.
 */
package com.quararex.cloudary.tingshu;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class ReplyLoadTask extends AsyncTask<Object, Integer, Object>
{
    /**
     * Holds the request built by RequestFactory for the reply page.
     */
    ArrayList comments;
    Exception error;
    final TingShuCommemtListView list;
    /**
     * The comment whose replies are loaded; it must not be null, because loadReplies reads its
     * commentId.
     */
    CommentInfo comment;
    
    @Override
    protected final Object doInBackground(Object[] params)
    {
        return loadReplies();
    }
    
    @Override
    protected final void onPostExecute(Object value)
    {
        PageResult result = (PageResult)value;
        this.list.commentList.setVisibility(View.INVISIBLE);
        this.list.replyList.setVisibility(View.VISIBLE);
        // showingComments becomes false here, so updateTitle and the back button treat the view as
        // a reply list from now on.
        if (this.comment != null)
        {
            this.list.showingComments = false;
            Date now = new Date(System.currentTimeMillis());
            TextView nameView = (TextView)this.list.header.findViewById(R.id.reply_landlord_name);
            TextView contentView = (TextView)this.list.header.findViewById(R.id.reply_landlord_content);
            TextView fromView = (TextView)this.list.header.findViewById(R.id.reply_landlord_from);
            TextView timeView = (TextView)this.list.header.findViewById(R.id.reply_landlord_time);
            // replyCount and topArrows are looked up on each run and kept on the view, where the
            // comment dialog paths pass them to the receiver.
            this.list.replyCount = ((TextView)this.list.header.findViewById(R.id.reply_landlord_replycount));
            this.list.topArrows = ((ImageView)this.list.header.findViewById(R.id.reply_list_top_arrows));
            nameView.setTextColor(-13421773);
            contentView.setTextColor(-13421773);
            fromView.setTextColor(-6710887);
            timeView.setTextColor(-6710887);
            this.list.replyCount.setTextColor(-6710887);
            this.list.replyCount.setCompoundDrawablesWithIntrinsicBounds(this.list.getResources().getDrawable(R.drawable.tingshu_ic_comment_count), null, null, null);
            nameView.setText(this.comment.nickname);
            contentView.setText(this.comment.content);
            fromView.setText(this.comment.rcName);
            // The creation time is formatted against the current time taken above.
            timeView.setText(DensityUtil.formatDate(now, this.comment.createTime));
            this.list.replyCount.setText(String.valueOf(this.comment.replyCount));
            if (this.list.comment.replyCount == 0)
            {
                this.list.replyList.setVisibility(View.VISIBLE);
                this.list.commentList.setVisibility(View.INVISIBLE);
                this.list.replyAdapter.setHasMore(false);
                this.list.replyAdapter.setItems(this.list.data.getHotComments());
                this.list.topArrows.setVisibility(View.INVISIBLE);
                this.list.footer.setVisibility(View.INVISIBLE);
                this.list.replyAdapter.notifyDataSetChanged();
            }
        }
        if ((result != null) && (result.isSuccessful()) && (result.hasItems())) {
            // With replyCount 25: at replyPage 1, 25 > 20, so more remain; at page 2, 25 > 40
            // fails, paging stops and the footer is shown.
            if (this.comment.replyCount > 20 * this.list.replyPage)
            {
                this.list.replyAdapter.setHasMore(true);
            }
            else
            {
                this.list.replyAdapter.setHasMore(false);
                this.list.footer.setVisibility(View.VISIBLE);
            }
            this.list.data.addHotComments(result.getItems());
            this.list.replyAdapter.setItems(this.list.data.getHotComments());
            this.list.switchList(false);
            this.list.topArrows.setVisibility(View.VISIBLE);
        }
        // An exception shows the network failure message (code 1). Without one, an empty reply
        // store hides arrows and footer and shows the no-content message (code 3).
        if ((this.list.data != null) && (this.error == null)) {
            if (this.list.data.getHotComments().size() == 0) {
                this.list.footer.setVisibility(View.INVISIBLE);
                this.list.topArrows.setVisibility(View.INVISIBLE);
                this.list.showMessage(this.list.activity.getString(R.string.comment_no_content), this.list.handler, 3);
            }
        } else {
            this.list.showMessage(this.list.activity.getString(R.string.network_request_fail), this.list.handler, 1);
        }
        this.list.data.markHotCommentsLoadDone();
        this.list.hideLoading();
    }
    
    public ReplyLoadTask(TingShuCommemtListView list, CommentInfo comment)
    {
        this.list = list;
        this.comment = comment;
    }
    
    @Override
    protected final void onPreExecute()
    {
        // replyPage is 0 only for the first page, so only that load shows the loading view.
        if (this.list.replyPage == 0) {
            this.list.showLoading();
        }
    }
    
    private PageResult loadReplies()
    {
        PageResult result = null;
        // replyPage is advanced before the request; a failed request gives its page number back
        // so a retry asks for the same page.
        this.list.replyPage = (1 + this.list.replyPage);
        try
        {
            comments = RequestFactory.getReplyList("" + this.comment.commentId, "" + this.list.replyPage, "20");
            result = ApiClient.getInstance().requestCommentSummary(comments);
        }
        catch (Exception e)
        {
            this.error = e;
        }
        // This step back runs on the background thread, before onPostExecute sees the result.
        if (result == null || !result.isSuccessful())
            this.list.replyPage = (-1 + this.list.replyPage);
        return result;
    }
}
