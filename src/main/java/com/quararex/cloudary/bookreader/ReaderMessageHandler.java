/*
 * Handler that passes each message's what code to the chapter view's refreshChapters after the
 * default Handler processing.
 */
package com.quararex.cloudary.bookreader;

import android.os.Handler;
import android.os.Message;

final class ReaderMessageHandler extends Handler
{

    final TxtBookPager reader;

    ReaderMessageHandler(TxtBookPager txtbookpager)
    {
        super();
        reader = txtbookpager;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        reader.activity.viewGroup.chapterView.refreshChapters(message.what);
    }
}
