/*
 * Closes the reply page by finishing its activity when the close control is tapped.
 */
package com.quararex.cloudary;

import android.view.View;

final class ReplyCloseClickListener implements View.OnClickListener {
    final PageReply reply;

    ReplyCloseClickListener(PageReply reply) {
        this.reply = reply;
    }

    public final void onClick(View v) {
        this.reply.finish();
    }
}
