/*
 * Reopens the comment dialog for the comment shown on the reply page when the control is tapped.
 */
package com.quararex.cloudary;

import android.view.View;

final class ReplyRetryClickListener implements View.OnClickListener {
    final PageReply reply;

    ReplyRetryClickListener(PageReply reply) {
        this.reply = reply;
    }

    public final void onClick(View v) {
        this.reply.openCommentDialog(this.reply.comment);
    }
}
