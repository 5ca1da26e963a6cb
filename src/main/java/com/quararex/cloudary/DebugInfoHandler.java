package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;

final class DebugInfoHandler extends Handler
{

    DebugInfoHandler(PageDebugInfo pagedebuginfo)
    {
        page = pagedebuginfo;
    }

    /**
     * Overriding dispatchMessage bypasses callbacks and handleMessage. obj must be a String or the
     * cast throws.
     */
    @Override
    public final void dispatchMessage(Message message)
    {
        String s = (String)message.obj;
        page.contentView.setText((new StringBuilder("thread count ")).append(page.tasks.size()).append("\n").append(s).toString());
    }

    final PageDebugInfo page;
}
