/*
 * Keeps the loaded category items and the current CategoryListTask for PageOneCategory, and lets
 * only one load start until the loading flag is reset.
 */
package com.quararex.cloudary;

import java.util.ArrayList;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

final class CategoryListModel implements ReadinessCheck {
    final PageOneCategory category;
    private CategoryListTask loadTask;
    private ArrayList items;
    private boolean loading;

    public CategoryListModel(PageOneCategory category) {
        this.category = category;
        items = new ArrayList();
        loading = false;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final void addItems(ArrayList addedItems) {
        // Page index 1 replaces the list; any later page appends to it.
        if (category.pageIndex == 1) {
            items.clear();
        }
        items.addAll(addedItems);
    }

    @Override
    public final boolean isReady() {
        return PageOneCategory.hasData(items);
    }

    public final void cancelLoadTask() {
        if (loadTask != null) {
            // Detaches the task from its page without cancelling it; the loading flag stays set.
            loadTask.detach();
        }
    }

    public final void clearLoading() {
        loading = false;
    }

    public final void startLoad(PageOneCategory activity) {
        // The loading flag blocks a second task until clearLoading or cancelLoad resets it.
        if (!loading) {
            loading = true;
            loadTask = new CategoryListTask(category,
                    activity);
            loadTask.execute(new Void[0]);
        }
    }

    public final void cancelLoad() {
        // Acts only on a running task: it cancels and drops the task, so a later startLoad creates
        // a fresh one.
        if (loading && loadTask != null) {
            loading = false;
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
