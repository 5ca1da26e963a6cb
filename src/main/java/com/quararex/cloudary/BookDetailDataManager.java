/*
 * Holds the book detail page's loaded data: chapters, pages, comments, a pending item and a
 * bitmap. It also starts and cancels the page's background tasks. Four of the tasks each have a
 * running flag, so a start call while that flag is set does nothing. Each cancel method clears the
 * flag, cancels the task with interruption and drops the reference. setPages and addComments also
 * write back into the page's fields, so this manager and the page share state.
 */
package com.quararex.cloudary;

import android.graphics.Bitmap;

import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.SimpleItem;

import java.util.ArrayList;

final class BookDetailDataManager
{
  private ArrayList chapters;
  private ArrayList pages;
  private ArrayList comments;
  private BaseResponse pendingItem;
  private Bitmap bitmap;
  private boolean loadTaskRunning;
  private GetBookTask loadTask;
  private GetBookImgTask detailLoadTask;
  private boolean detailTaskRunning;
  private GetBookListTask dataTask;
  private boolean dataTaskRunning;
  private GetBookCommentListTask extraTask;
  private boolean extraTaskRunning;
  private CommentPostTask commentPostTask;
  public int commentCount;
  /**
   * The owning page; setPages and addComments read its pageNo and update its commentOffset,
   * adapter divider and commentData.
   */
  final PageBookDetail detail;

  public BookDetailDataManager(PageBookDetail detail)
  {
    this.detail = detail;
    this.pendingItem = null;
    this.bitmap = null;
    this.loadTaskRunning = false;
    this.detailTaskRunning = false;
    this.comments = new ArrayList();
  }

  public final void setChapters(ArrayList chapters) {
    this.chapters = chapters;
  }

  public final ArrayList getChapters() {
    return this.chapters;
  }

  /**
   * On page 2 the offset restarts at the new list's size, and on other pages it adds up. For
   * example, 10 items on page 2 give 10, then 5 items on page 3 give 15. The adapter's divider
   * then moves to that offset. pages must not be null.
   */
  public final void setPages(ArrayList pages) {
    if (this.detail.pageNo == 2)
      this.detail.commentOffset = pages.size();
    else
      this.detail.commentOffset += pages.size();
    this.detail.detailAdapter.setDividerPosition(this.detail.commentOffset);
    this.pages = pages;
  }

  public final ArrayList getPages() {
    return this.pages;
  }

  /**
   * With append set, nothing is cleared, so later pages build up in the list. The header item goes
   * into the page's commentData list before the new comments are added here.
   */
  public final void addComments(ArrayList comments, boolean append)
  {
    // A fresh first page starts with a header item showing the comment count.
    if (((this.detail.pageNo == 1) || (this.detail.pageNo == 2)) && (!append)) {
      this.comments.clear();
      SimpleItem headerItem = new SimpleItem();
      headerItem.value = 100;
      headerItem.name = this.detail.getString(R.string.bookdetail_comment_num, new Object[] { Integer.valueOf(this.detail.commentData.commentCount) });
      this.detail.commentData.comments.add(headerItem);
    }
    this.comments.addAll(comments);
  }

  public final void addComment(BaseResponse comment) {
    this.comments.add(comment);
  }

  public final ArrayList getComments() {
    return this.comments;
  }

  public final BaseResponse getPendingItem() {
    return this.pendingItem;
  }

  public final void setPendingItem(BaseResponse item) {
    this.pendingItem = item;
  }

  public final Bitmap getBitmap() {
    return this.bitmap;
  }

  public final void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public final void clearLoadingFlag() {
    this.loadTaskRunning = false;
  }

  public final void clearDetailFlag() {
    this.detailTaskRunning = false;
  }

  /**
   * loadTaskRunning is reset only by clearLoadingFlag or cancelLoadTask, so one of these must run
   * before another GetBookTask can start.
   */
  public final void startLoadTask() {
    if (!this.loadTaskRunning) {
      this.loadTaskRunning = true;
      this.loadTask = new GetBookTask(this.detail, (byte) 0);
      this.loadTask.execute(new Void[0]);
    }
  }

  public final void cancelLoadTask() {
    if ((this.loadTaskRunning) && (this.loadTask != null)) {
      this.loadTaskRunning = false;
      this.loadTask.cancel(true);
      this.loadTask = null;
    }
  }

  /**
   * The task gets both the owning page and the page passed in. detailTaskRunning must be cleared
   * through clearDetailFlag or cancelDetailLoad before the next start.
   */
  public final void startDetailLoad(PageBookDetail page)
  {
    if (!this.detailTaskRunning) {
      this.detailTaskRunning = true;
      this.detailLoadTask = new GetBookImgTask(this.detail, page);
      this.detailLoadTask.execute(new Void[0]);
    }
  }

  public final void cancelDetailLoad() {
    if ((this.detailTaskRunning) && (this.detailLoadTask != null)) {
      this.detailTaskRunning = false;
      this.detailLoadTask.cancel(true);
      this.detailLoadTask = null;
    }
  }

  /**
   * In this class, dataTaskRunning is reset only by cancelDataTask.
   */
  public final void startDataTask() {
    if (!this.dataTaskRunning) {
      this.dataTaskRunning = true;
      this.dataTask = new GetBookListTask(this.detail);
      this.dataTask.execute(new Void[0]);
    }
  }

  public final void cancelDataTask() {
    if ((this.dataTaskRunning) && (this.dataTask != null)) {
      this.dataTaskRunning = false;
      this.dataTask.cancel(true);
      this.dataTask = null;
    }
  }

  /**
   * In this class, extraTaskRunning is reset only by cancelExtraTask.
   */
  public final void startExtraTask() {
    if (!this.extraTaskRunning) {
      this.extraTaskRunning = true;
      this.extraTask = new GetBookCommentListTask(this.detail);
      this.extraTask.execute(new Void[0]);
    }
  }

  public final void cancelExtraTask() {
    if ((this.extraTaskRunning) && (this.extraTask != null)) {
      this.extraTaskRunning = false;
      this.extraTask.cancel(true);
      this.extraTask = null;
    }
  }

  /**
   * There is no running guard, so each call starts a new task and overwrites the reference;
   * cancelCommentPost can reach only the latest one.
   */
  public final void startCommentPost(PageBookDetail page)
  {
    this.commentPostTask = new CommentPostTask(this.detail, page);
    this.commentPostTask.execute(new String[0]);
  }

  /**
   * CommentPostTask calls this on the page's commentData at the end of onPostExecute.
   */
  public final void cancelCommentPost() {
    if (this.commentPostTask != null) {
      this.commentPostTask.cancel(true);
      this.commentPostTask = null;
    }
  }
}
