/*
 * Click handler that sends empty message 500 to the reply page's message handler instead of acting
 * directly.
 */
package com.quararex.cloudary;

import android.view.View;

final class ReplyButtonListener implements android.view.View.OnClickListener {
    final PageReply page;

    ReplyButtonListener(PageReply page) {
        super();
        this.page = page;
    }

    public final void onClick(View view) {
        this.page.messageHandler.sendEmptyMessage(500);
    }
}
