/*
 * Holds the list view's comment list and hot-comment list, together with the load task for each.
 * Each list has a loading flag that start sets and that only
 * markCommentsLoadDone/markHotCommentsLoadDone or cancel clears. This lets at most one task per
 * list run, and while the flag stays set, further start calls are ignored.
 */
package com.quararex.cloudary.tingshu;

import com.quararex.cloudary.basetype.CommentInfo;

import java.util.ArrayList;

final class CommentListState {
	public int pageIndex;
	final TingShuCommemtListView commentListView;
	private ArrayList comments; // 普通评论列表
	private ArrayList hotComments; // 热评列表
	// 加载锁，是否正在加载评论数据（普通评论）
	private boolean loadingComments;
	private boolean loadingHotComments;

	private CommentLoadTask loadCommentsTask;
	private ReplyLoadTask loadHotCommentsTask;

	public CommentListState(TingShuCommemtListView tingshucomment) {
		commentListView = tingshucomment;

		loadingComments = false;
		loadingHotComments = false;

		comments = new ArrayList();
		hotComments = new ArrayList();
	}

	/**
	 * 返回普通评论List
	 */
	public final ArrayList getComments() {
		return comments;
	}

	/**
	 * The list view's page decides whether to replace or append: page 1 with 20 items replaces the
	 * list, and page 2 with 20 more then makes it 40.
	 */
	public final void addComments(ArrayList newComments) {
		if (commentListView.page == 1)
			comments.clear();
		comments.addAll(newComments);
	}

	/**
	 * 返回热评List
	 */
	public final ArrayList getHotComments() {
		return hotComments;
	}

	/**
	 * 保存热评List
	 */
	public final void addHotComments(ArrayList newComments) {
		// Follows the same replace-or-append rule, keyed on the list view's replyPage.
		if (commentListView.replyPage == 1)
			hotComments.clear();
		hotComments.addAll(newComments);
	}

	/**
	 * 标记普通评论加载结束
	 */
	public final void markCommentsLoadDone() {
		loadingComments = false;
	}

	/**
	 * 标记热评加载结束
	 */
	public final void markHotCommentsLoadDone() {
		loadingHotComments = false;
	}

	/**
	 * 开始网络加载普通评论线程
	 */
	public final void startLoadComments() {
		// A call made while a load is still running, such as a repeated 200 message, does nothing.
		if (!loadingComments) {
			loadingComments = true;
			loadCommentsTask = new CommentLoadTask(commentListView, (byte) 0);
			loadCommentsTask.execute(new Void[0]);
		}
	}

	/**
	 * 停止加载普通评论线程
	 */
	public final void cancelLoadComments() {
		// Clearing the flag and dropping the task lets the next start create a fresh task; nothing
		// happens when no load is running.
		if (loadingComments && loadCommentsTask != null) {
			loadingComments = false;
			loadCommentsTask.cancel(true);
			loadCommentsTask = null;
		}
	}

	/**
	 * 开始加载热评线程
	 */
	public final void startLoadHotComments(CommentInfo comment) {
		// Ignored while a hot-comment load is running, even for a different comment.
		if (!loadingHotComments) {
			loadingHotComments = true;
			loadHotCommentsTask = new ReplyLoadTask(commentListView, comment);
			loadHotCommentsTask.execute(new Integer[0]);
		}
	}

	/**
	 * 停止加载热评线程
	 */
	public final void cancelLoadHotComments() {
		if (loadingHotComments && loadHotCommentsTask != null) {
			loadingHotComments = false;
			loadHotCommentsTask.cancel(true);
			loadHotCommentsTask = null;
		}
	}

}
