package com.quararex.cloudary;

import android.view.View;

final class ReplyButtonListener implements android.view.View.OnClickListener {
    final PageReply page;

    ReplyButtonListener(PageReply activity2) {
        super();
        this.page = activity2;
    }

    /**
     * Does no work itself. It sends 500 to the page's handler.
     */
    public final void onClick(View view) {
        this.page.messageHandler.sendEmptyMessage(500);
    }
}
