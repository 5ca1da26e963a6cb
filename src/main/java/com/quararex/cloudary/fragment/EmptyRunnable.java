/*
 * Runnable whose run does nothing; it only keeps a reference to a RecommendFragment.
 */
package com.quararex.cloudary.fragment;

final class EmptyRunnable
    implements Runnable
{
    final RecommendFragment owner;

    EmptyRunnable(RecommendFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void run()
    {
    }
}
