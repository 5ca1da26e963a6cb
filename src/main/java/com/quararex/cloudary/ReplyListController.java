/*
 * Holds a reply page's list of replies and guards its loading. A new load task starts only while
 * no other is marked as loading. The task clears that flag when it finishes, and cancellation
 * clears it too.
 */
package com.quararex.cloudary;

import java.util.ArrayList;

final class ReplyListController {
    final PageReply page;
    private boolean loading;
    private ArrayList replies;
    private ReplyLoadTask loadTask;

    public ReplyListController(PageReply pageReply) {
        this.page = pageReply;
        this.loading = false;
        this.replies = new ArrayList();
    }

    public final ArrayList getReplies() {
        return this.replies;
    }

    public final void appendReplies(ArrayList arrayList) {
        // The task has already advanced the offset before this runs. So offset 1 means the first
        // page, and the old list is replaced rather than extended.
        if (this.page.offset == 1) {
            this.replies.clear();
        }
        this.replies.addAll(arrayList);
    }

    public final void finishLoading() {
        this.loading = false;
    }

    public final void startLoad(com.quararex.cloudary.basetype.CommentInfo commentInfo) {
        if (!this.loading) {
            this.loading = true;
            this.loadTask = new ReplyLoadTask(this.page, commentInfo);
            this.loadTask.execute(new Integer[0]);
        }
    }

    public final void cancelLoad() {
        // Does nothing unless a load is marked as running and its task is still held.
        if (this.loading && this.loadTask != null) {
            this.loading = false;
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }
}
