package com.quararex.recommend.api;

import android.content.Context;
import android.os.Message;

/**
 * Self-rescheduling runnable. It keeps repeating until it is removed from
 * RecommendService.handler.
 */
public final class PeriodicTask implements Runnable
{
    protected Context context;
    protected long interval;
    protected int type;
    
    public PeriodicTask(Context context, int type, long interval)
    {
        this.context = context;
        this.type = type;
        this.interval = interval;
    }
    
    @Override
    public final void run()
    {
        Message msg = new Message();
        msg.what = type;
        // The handler expects a Context here and ignores messages without one.
        msg.obj = context;
        RecommendService.handler.sendMessage(msg);
        // Re-posts itself, so the next run comes one interval after this one rather than at a
        // fixed clock time.
        RecommendService.handler.postDelayed(this, interval);
    }
}
