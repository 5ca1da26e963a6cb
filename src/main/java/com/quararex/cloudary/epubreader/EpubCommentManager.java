/*
 * Keeps the comment and reply lists for the comment view and starts or cancels at most one load
 * task and one submit task at a time. A boolean flag per task guards each start, so a second
 * request is ignored until the matching reset or cancel clears the flag. The add methods either
 * replace or extend the lists, depending on the view's paging fields.
 */
package com.quararex.cloudary.epubreader;

import java.util.ArrayList;

import com.quararex.cloudary.basetype.CommentInfo;

final class EpubCommentManager {
	final EpubBookReaderCommentView view;
	private boolean commentLoading;
	private boolean submitting;
	/**
	 * Returned directly by getComments, so callers see and can change the live list.
	 */
	private ArrayList comments;
	private ArrayList replies;
	private CommentLoadTask nextTask;
	private CommentSubmitTask previousTask;

	public EpubCommentManager(EpubBookReaderCommentView commentview) {
		this.view = commentview;
		commentLoading = false;
		submitting = false;
		comments = new ArrayList();
		replies = new ArrayList();
	}

	public final ArrayList getComments() {
		return comments;
	}

	public final void addComments(ArrayList morecomments) {
		// The first page replaces the list and later pages append to it, e.g. pages 1, 2, 3 build
		// one growing list.
		if (view.pageIndex == 1) {
			comments.clear();
		}
		comments.addAll(morecomments);
	}

	public final ArrayList getReplies() {
		return replies;
	}

	public final void addReplies(ArrayList morereplies) {
		// The list is cleared only when the view's pageCount is 1; otherwise new replies are
		// appended.
		if (view.pageCount == 1) {
			replies.clear();
		}
		replies.addAll(morereplies);
	}

	/**
	 * Only clears the flag and leaves nextTask set; it must run before startLoadingComments will
	 * start another task.
	 */
	public final void resetCommentLoading() {
		commentLoading = false;
	}

	public final void resetSubmitting() {
		submitting = false;
	}

	public final void startLoadingComments() {
		// While a load runs, repeat calls do nothing, so one CommentLoadTask at a time.
		if (!commentLoading) {
			commentLoading = true;
			nextTask = new CommentLoadTask(view, (byte) 0);
			nextTask.execute(new Void[0]);
		}
	}

	public final void cancelLoadingComments() {
		// Does nothing unless a load is marked running and a task exists; cancel(true) may
		// interrupt the worker.
		if (commentLoading && nextTask != null) {
			commentLoading = false;
			nextTask.cancel(true);
			nextTask = null;
		}
	}

	public final void startSubmitting(CommentInfo comment) {
		// A second submit is ignored until resetSubmitting or cancelSubmitting clears the flag.
		if (!submitting) {
			submitting = true;
			previousTask = new CommentSubmitTask(view, comment);
			previousTask.execute(new Integer[0]);
		}
	}

	public final void cancelSubmitting() {
		if (submitting && previousTask != null) {
			submitting = false;
			previousTask.cancel(true);
			previousTask = null;
		}
	}
}
