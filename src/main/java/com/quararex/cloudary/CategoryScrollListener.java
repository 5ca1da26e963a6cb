package com.quararex.cloudary;

import android.widget.AbsListView;

final class CategoryScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    CategoryScrollListener(PageOneCategory pageonecategory)
    {
        category = pageonecategory;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is idle: loading resumes and the list refreshes. While scrolling or flinging,
        // loading is paused.
        if(i == 0)
        {
            category.loader.setLoadEnabled(true);
            category.adapter.notifyDataSetChanged();
        } else
        {
            category.loader.setLoadEnabled(false);
        }
    }

    final PageOneCategory category;
}
