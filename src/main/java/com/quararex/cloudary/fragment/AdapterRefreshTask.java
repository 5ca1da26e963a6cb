package com.quararex.cloudary.fragment;

/**
 * Posted work that redraws every row of the adapter when it runs.
 */
final class AdapterRefreshTask
    implements Runnable
{
    final RecommendBookAdapter adapter;

    AdapterRefreshTask(RecommendBookAdapter recommendbookadapter)
    {
        adapter = recommendbookadapter;
    }

    @Override
    public final void run()
    {
        adapter.notifyDataSetChanged();
    }
}
