package com.quararex.cloudary;

/**
 * Runs UrlPoller.poll on the thread started by startPolling.
 */
final class PollRunnable
    implements Runnable
{

    PollRunnable(UrlPoller urlpoller)
    {
        poller = urlpoller;
    }

    @Override
    public final void run()
    {
        UrlPoller.poll(poller);
    }

    final UrlPoller poller;
}
