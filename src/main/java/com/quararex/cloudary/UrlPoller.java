/*
 * Polls RequestFactory.getUserInfo on background threads until the returned list changes, sending
 * each round's text to a handler. startPolling counts a thread and starts a PollRunnable that
 * calls poll. poll stores each list in the poller's urls field and posts a count with the list. On
 * the first change it posts the old and new lists and sets the static stopped flag, which ends
 * every poller's loop at its next check.
 */
package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import unnamed.RequestFactory;

public final class UrlPoller
{

    static void startPolling(UrlPoller poller)
    {
        threads++;
        (new Thread(new PollRunnable(poller))).start();
    }

    // Requests the URL list until it differs from the previous one, reporting every round to the handler.
    static void poll(UrlPoller poller)
    {
        int i = 0;
        while(i < 1000000000 && !stopped)
        {
            int n = nextCount();
            ArrayList previousUrls = poller.urls;
            poller.urls = RequestFactory.getUserInfo();
            String text = (new StringBuilder("count ")).append(n).append("\nurl=").append(poller.urls).toString();
            Message message = Message.obtain();
            message.obj = text;
            poller.handler.sendMessage(message);
            // A null previous list means the first round, which has nothing to compare against, so
            // polling continues.
            if(previousUrls == null || poller.urls.equals(previousUrls))
            {
                i++;
                continue;
            }
            String changeText = (new StringBuilder("count ")).append(n).append("\npre url=").append(previousUrls).append("\nurl=").append(poller.urls).append("\n").toString();
            Message changeMessage = Message.obtain();
            changeMessage.obj = changeText;
            poller.handler.sendMessage(changeMessage);
            stopped = true;
            break;
        }
    }

    /**
     * Synchronized so that concurrent pollers get distinct round numbers.
     */
    private static synchronized int nextCount()
    {
        return ++count;
    }

    public UrlPoller(Handler callbackHandler)
    {
        handler = callbackHandler;
    }

    static int count = 0;
    static int threads = 0;
    public static volatile boolean stopped = false;
    Handler handler;
    ArrayList urls;

}
