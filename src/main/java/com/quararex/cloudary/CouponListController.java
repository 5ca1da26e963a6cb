/*
 * Holds the coupon list shown by the coupon list activity and runs CouponListLoadTask instances
 * for it. startLoading does nothing while the loading flag is set. resetLoading clears that flag
 * once a load ends, and cancelLoading cancels the current task and drops it. isReady asks the
 * activity whether the list holds data.
 */
package com.quararex.cloudary;

import android.content.Context;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

import java.util.ArrayList;

final class CouponListController
    implements ReadinessCheck
{

    public CouponListController(PageCouponListActivity page)
    {
        activity = page;
        list = new ArrayList();
        loading = false;
    }

    public final ArrayList getList()
    {
        return list;
    }

    @Override
    public final boolean isReady()
    {
        return PageCouponListActivity.hasData(list);
    }

    public final void setList(ArrayList items)
    {
        // A loadedCount of 1 marks the first page, so the old list is emptied. A non-null argument
        // then replaces the list object outright.
        if(activity.loadedCount == 1)
            list.clear();
        if(items != null)
            list = items;
    }

    /**
     * Adds a loaded page to the list the adapter shows.
     */
    public final void addItems(ArrayList items)
    {
        if(items != null)
            list.addAll(items);
    }

    public final void stopTask()
    {
        if(task != null)
            task.releaseContext();
    }

    public final void resetLoading()
    {
        loading = false;
    }

    public final void startLoading(Context context)
    {
        if(!loading)
        {
            loading = true;
            task = new CouponListLoadTask(activity, context);
            task.execute(new Void[0]);
        }
    }

    public final void cancelLoading()
    {
        if(loading && task != null)
        {
            loading = false;
            task.cancel(true);
            task = null;
        }
    }

    private CouponListLoadTask task;
    final PageCouponListActivity activity;
    private ArrayList list;
    private boolean loading;
}
