/*
 * Row click listener installed by BookListFragment.setupUi; it keeps a reference to the fragment,
 * but onItemClick has an empty body, so taps on rows do nothing here.
 */
package com.quararex.cloudary.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项的点击事件监听器
 * 
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    
    final BookListFragment fragment;
    
    ItemClickListener(BookListFragment fragment2) {
        this.fragment = fragment2;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
