package com.quararex.cloudary;

import java.util.ArrayList;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

/**
 * The categories of PageCategoryList, handed to the next instance across a configuration change.
 * items stays null until the first fetch ends; a failed fetch leaves an empty list.
 */
final class CategoryListData implements ReadinessCheck {
    private PageCategoryList page;
    private ArrayList items;

    CategoryListData(PageCategoryList page) {
        this.page = page;
    }

    final ArrayList getItems() {
        return items;
    }

    final void setItems(ArrayList items) {
        this.items = items;
    }

    final void detach() {
        page = null;
    }

    final void release() {
        items = null;
        page = null;
    }

    @Override
    public final boolean isReady() {
        return items != null && items.size() > 0;
    }
}
