package com.quararex.recommend.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import unnamed.RecommendScheduler;

/**
 * Runs the RecommendScheduler job chosen by msg.what, using the Context carried in msg.obj.
 */
final class TimerHandler extends Handler
{
    @Override
    public final void handleMessage(Message msg)
    {
        Context context = (Context) msg.obj;
        // Messages without a Context are dropped, and super is not called for them.
        if (context != null)
        {
            // Codes other than 0 to 3 do nothing.
            switch (msg.what)
            {
            case 0:
                RecommendScheduler.uploadActionLog(context, null);
                break;
            case 3:
                RecommendScheduler.queryAppList(context, null);
                break;
            case 1:
                RecommendScheduler.uploadAppInfo(context, null);
                break;
            case 2:
                RecommendScheduler.queryNotifyInfo(context, null);
                break;
            }
            super.handleMessage(msg);
        }
    }
}
