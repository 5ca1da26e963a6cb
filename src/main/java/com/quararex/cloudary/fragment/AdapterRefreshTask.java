/*
 * Runnable that calls notifyDataSetChanged on a RecommendBookAdapter, so the refresh can be posted
 * to a handler and run on that handler's thread.
 */
package com.quararex.cloudary.fragment;

final class AdapterRefreshTask
    implements Runnable
{
    final RecommendBookAdapter adapter;

    AdapterRefreshTask(RecommendBookAdapter bookAdapter)
    {
        adapter = bookAdapter;
    }

    @Override
    public final void run()
    {
        adapter.notifyDataSetChanged();
    }
}
