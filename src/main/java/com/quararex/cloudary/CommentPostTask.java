/*
 * Posts the comment typed on the book detail page and reports the outcome. onPreExecute shows a
 * wait dialog only when a second page is given. postComment builds the request from the page's
 * text and ids. onPostExecute hides the keyboard and dialog, and on a non-zero comment id it
 * clears the input and reloads comments from the first page. It ends by asking the page's
 * commentData to cancel and drop this task.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ErrorToastUtil;

import java.util.ArrayList;

final class CommentPostTask extends AsyncTask
{
  /**
   * Set in the background step when the request throws, and read and cleared in onPostExecute.
   */
  Exception error;
  final PageBookDetail detail;
  PageBookDetail bookDetail;

  public CommentPostTask(PageBookDetail detail, PageBookDetail bookDetail)
  {
    this.detail = detail;
    this.bookDetail = bookDetail;
  }

  protected final Object doInBackground(Object[] params) {
    return postComment();
  }

  protected final void onPostExecute(Object result) {
    unnamed.ItemResult itemResult = (unnamed.ItemResult)result;
    super.onPostExecute(itemResult);
    DensityUtil.hideSoftInput(this.detail, this.bookDetail);
    this.detail.dismissLoadingDialog();
    // A successful result with a zero comment id shows nothing, and a failure with no stored
    // exception shows no message either.
    if ((itemResult != null) && (itemResult.isSuccessful()))
    {
      if (((CommentInfo)itemResult.getItem()).commentId != 0)
      {
        this.detail.showToast(this.detail.getString(R.string.comment_success));
        this.detail.commentInput.setText("");
        PageBookDetail.resetCommentPaging(this.detail);
        PageBookDetail.reloadComments(this.detail);
      }
    }
    else if (this.error != null)
    {
      ErrorToastUtil.showNetworkError(this.detail.application, this.error);
      // Cleared so the same exception is not reported again.
      this.error = null;
    }
    this.detail.commentData.cancelCommentPost();
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();
    if (this.bookDetail != null)
      this.detail.showLoadingDialog(this.detail.getString(R.string.comment_wait), this);
  }

  private unnamed.ItemResult postComment()
  {
    unnamed.ItemResult itemResult = null;
    String title;
    // The title is the first ten characters of the comment.
    if (this.detail.commentText.length() > 10)
      title = this.detail.commentText.substring(0, 10);
    else
      title = this.detail.commentText;

    // The key joins the two ids with an underscore; for example, rid 12 and id 345 give "12_345".
    String bookKey = this.detail.bookRid + "_" + this.detail.bookId;

    ArrayList requestParams = unnamed.RequestFactory.postComment(title, bookKey, "4", this.detail.commentText);
    try {
      itemResult = unnamed.ApiClient.getInstance().requestSimpleResult(requestParams);
    }
    catch (Exception e) {
      e.printStackTrace();
      this.error = e;
    }
    return itemResult;
  }
}
