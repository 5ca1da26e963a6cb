/*
 * Carries out the book detail page's handler messages. Message 1001 sets the description's visible
 * line count and needs no network. Every other message first checks connectivity, and when offline
 * it stops loading and reports the problem instead of acting. When online, messages start the
 * page's tasks through its commentData, open the comment reply screen or pass on login progress.
 * handleMessage returns true only for 1001.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.bookreader.PageReadCommentDialog;
import com.quararex.cloudary.util.NetworkUtil;
import com.quararex.cloudary.util.UiUtil;

final class DetailMessageHandler implements Handler.Callback
{
  final PageBookDetail detail;
  
  DetailMessageHandler(PageBookDetail detail)
  {
    this.detail = detail;
  }
  
  /**
   * With resetComments, it empties the comment list and paging and shows the comment loading view
   * before starting the comment task; without it, it only starts the task.
   */
  private void refreshContent(boolean resetComments)
  {
    if (resetComments)
    {
      this.detail.resetCommentList();
      PageBookDetail.resetCommentPaging(this.detail);
      this.detail.commentOffset = 0;
      PageBookDetail.showCommentsLoading(this.detail);
    }
    this.detail.commentData.startExtraTask();
  }
  
  public final boolean handleMessage(Message msg)
  {
    boolean handled = true;
    if (msg.what == 1001) {
      this.detail.descView.setMaxLines(msg.arg1);
    }
    else if (!NetworkUtil.isNetworkAvailable(this.detail))
    {
      this.detail.hideLoadingView();
      this.detail.commentData.clearLoadingFlag();
      // With a pending item already loaded, a toast appears and the page's content stays; without
      // one, the full error view replaces it.
      if (this.detail.commentData.getPendingItem() != null) {
        UiUtil.showShortToast(this.detail, this.detail.getString(R.string.network_connection_error_please_check_settings));
      } else {
        this.detail.showErrorView(this.detail.getString(R.string.network_connection_error_please_check_settings), this.detail.uiHandler);
      }
      handled = false;
    }
    else
    {
      switch (msg.what)
      {
      default: 
        break;
      case 2: 
        this.detail.commentData.startDetailLoad(this.detail);
        break;
      case 3: 
        this.detail.commentData.startDataTask();
        break;
      case 500: 
        // Message 500 reloads everything. The image loads only if no bitmap is held and a book key
        // exists, the main load runs only if no pending item exists, and the comments always load
        // from the start.
        if ((this.detail.commentData.getBitmap() == null) && (this.detail.bookKey != null)) {
          this.detail.commentData.startDetailLoad(this.detail);
        }
        if (this.detail.commentData.getPendingItem() == null) {
          this.detail.commentData.startLoadTask();
        }
        refreshContent(true);
        break;
      case 4: 
      case 200: 
        refreshContent(false);
        break;
      case 5: 
        Intent intent = new Intent(this.detail, PageReadCommentDialog.class);
        intent.putExtra("BOOKRID", String.valueOf(this.detail.bookRid));
        intent.putExtra("BOOKID", String.valueOf(this.detail.bookId));
        intent.putExtra("WHERE_START_REPLY", 1);
        intent.putExtra("ISFROMDETAIL", true);
        this.detail.startActivityForResult(intent, 0);
        break;
      case 1: 
        this.detail.commentData.startLoadTask();
        break;
      case 1003: 
        // arg1 carries the progress value passed to the login task; the message is ignored while
        // there is no login task.
        if (this.detail.loginTask != null) {
          this.detail.loginTask.updateProgress(msg.arg1);
        }
        break;
      }
      handled = false;
    }
    return handled;
  }
}
