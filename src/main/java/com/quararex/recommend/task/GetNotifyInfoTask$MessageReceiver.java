/*
 * Receives the broadcast sent when the notification built by GetNotifyInfoTask is tapped, and
 * opens its url in a VIEW activity. The url in the intent must equal notifyUrl, set by the owning
 * task, or the broadcast is ignored. After one handled tap the receiver unregisters itself through
 * the owner's context and clears the owner's reference.
 */
package com.quararex.recommend.task;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import unnamed.RecommendStats;

public class GetNotifyInfoTask$MessageReceiver extends BroadcastReceiver
{

    final GetNotifyInfoTask owner;
    /**
     * volatile so a url written by the task is visible to onReceive on another thread.
     */
    volatile String notifyUrl;

    public GetNotifyInfoTask$MessageReceiver(GetNotifyInfoTask task)
    {
        super();
        this.owner = task;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("Rmd2.6h", (new StringBuilder()).append("GetNotifyInfoTask onReceive started:").append(intent.getAction()).toString());
        String receivedUrl = intent.getStringExtra("RECOMMEND_NOFITY_URL");
        String expected = notifyUrl;
        // A null on either side, or a url that differs from the latest one, leaves the receiver
        // registered and does nothing.
        if (receivedUrl == null || expected == null || !receivedUrl.equals(expected))
        {
            return;
        }
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(receivedUrl));
        // Needed because the activity is started from a non-activity context.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            owner.context.startActivity(viewIntent);
            RecommendStats.sendStatus("event_notify_success_click");
        }
        catch (ActivityNotFoundException e)
        {
            RecommendStats.sendStatus("event_notify_error_click");
        }
        // Unregistering happens whether or not an activity was found.
        owner.context.unregisterReceiver(owner.receiver);
        owner.receiver = null;
    }
}
