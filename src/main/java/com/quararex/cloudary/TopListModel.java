/*
 * Keeps the loaded top-list items and the current GetTopListTask for PageOneTop. The loading flag
 * lets only one load start until the task calls clearLoading or the load is cancelled.
 */
package com.quararex.cloudary;

import java.util.ArrayList;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

final class TopListModel implements ReadinessCheck {

    final PageOneTop top;
    private ArrayList items;
    private boolean loading;
    private GetTopListTask task;

    public TopListModel(PageOneTop top) {
        this.top = top;
        items = new ArrayList();
        loading = false;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final void addItems(ArrayList addedItems) {
        // An offset of 1 marks the first page, since the task raises the offset before each
        // request, so the list is replaced; later pages append.
        if (top.offset == 1) {
            items.clear();
        }
        items.addAll(addedItems);
    }

    @Override
    public final boolean isReady() {
        return PageOneTop.hasData(items);
    }

    public final void cancelLoadTask() {
        if (task != null) {
            // Detaches the task from its owner page without cancelling it; the loading flag stays
            // set.
            task.detach();
        }
    }
    public final void clearLoading() {
        loading = false;
    }

    public final void startLoad(PageOneTop activity) {
        // The loading flag stays set until GetTopListTask.onPostExecute calls clearLoading, so
        // repeated triggers are ignored.
        if (!loading) {
            loading = true;
            task = new GetTopListTask(top, activity);
            task.execute(new Void[0]);
        }
    }

    public final void cancelLoad() {
        // Acts only on a running task: it cancels and drops it, so a later startLoad creates a new
        // one.
        if (loading && task != null) {
            loading = false;
            task.cancel(true);
            task = null;
        }
    }

    public final void release() {
        // After release, getItems returns null. A second call does nothing because of the null
        // check.
        if(items!=null){
            items.clear();
            items = null;
        }
    }
}
