/*
 * Runnable that calls UrlPoller.poll for one poller on whatever thread runs it.
 */
package com.quararex.cloudary;

final class PollRunnable
    implements Runnable
{

    PollRunnable(UrlPoller urlPoller)
    {
        poller = urlPoller;
    }

    @Override
    public final void run()
    {
        UrlPoller.poll(poller);
    }

    final UrlPoller poller;
}
