/*
 * Keeps the loaded subject items and the current GetSubjectListTask for PageOneSubject. The
 * loading flag lets only one load start until the task calls clearLoading or the load is
 * cancelled.
 */
package com.quararex.cloudary;

import java.util.ArrayList;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

final class SubjectListModel implements ReadinessCheck {

    final PageOneSubject subject;
    private ArrayList items;
    private boolean loading;
    private GetSubjectListTask task;

    public SubjectListModel(PageOneSubject subject) {
        this.subject = subject;
        items = new ArrayList();
        loading = false;
    }

    public final ArrayList getItems() {
        return items;
    }

    @Override
    public final boolean isReady() {
        return PageOneSubject.hasData(items);
    }

    public final void addItems(ArrayList addedItems) {
        // An offset of 1 means the task has just fetched the first page, so old items are dropped;
        // later pages append.
        if (subject.offset == 1) {
            items.clear();
        }
        items.addAll(addedItems);
    }

    public final void cancelLoadTask() {
        if (task != null) {
            // Detaches the task from its page without cancelling it; the loading flag stays set.
            task.detach();
        }
    }

    public final void clearLoading() {
        loading = false;
    }

    public final void startLoad(PageOneSubject activity) {
        // The loading flag stays set until GetSubjectListTask.onPostExecute calls clearLoading, so
        // repeated triggers while loading are ignored.
        if (!loading) {
            loading = true;
            task = new GetSubjectListTask(subject, activity);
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
}
