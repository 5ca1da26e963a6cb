/*
 * Handler for the debug info page that shows each message's string after the current size of the
 * page's tasks list. Because it overrides dispatchMessage, no callback or handleMessage runs.
 */
package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;

final class DebugInfoHandler extends Handler
{

    DebugInfoHandler(PageDebugInfo debugPage)
    {
        page = debugPage;
    }

    @Override
    public final void dispatchMessage(Message message)
    {
        String text = (String)message.obj;
        page.contentView.setText((new StringBuilder("thread count ")).append(page.tasks.size()).append("\n").append(text).toString());
    }

    final PageDebugInfo page;
}
