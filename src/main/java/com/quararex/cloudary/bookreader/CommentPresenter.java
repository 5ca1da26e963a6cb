package com.quararex.cloudary.bookreader;

import java.util.ArrayList;

/**
 * Keeps the comment and reply lists of the reader's comment view, and runs at most one comment
 * load at a time.
 */
final class CommentPresenter {
    final PageReadCommemtView view;
    private boolean loading;
    private ArrayList comments;
    private ArrayList replies;
    private CommentLoadTask loadTask;

    CommentPresenter(PageReadCommemtView view) {
        this.view = view;
        comments = new ArrayList();
        replies = new ArrayList();
    }

    final ArrayList getComments() {
        return comments;
    }

    final ArrayList getReplies() {
        return replies;
    }

    final void addComments(ArrayList more) {
        // Page 1 is a fresh load, so earlier comments are dropped instead of being appended to.
        if (view.commentPage == 1) {
            comments.clear();
        }
        comments.addAll(more);
    }

    /** Starts loading the next page, unless a load is running. */
    final void loadComments() {
        if (!loading) {
            loading = true;
            loadTask = new CommentLoadTask(view);
            loadTask.execute();
        }
    }

    /** Called by the load task when it has finished, whatever the outcome. */
    final void onLoaded() {
        loading = false;
        loadTask = null;
    }

    /** Back to the comment list from a comment's replies. */
    final void expand() {
        view.showComments = true;
    }

    /** The view is left: a running load is cancelled. */
    final void close() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        onLoaded();
    }
}
