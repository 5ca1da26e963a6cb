package com.quararex.cloudary.shelf;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	final CategoryAdapter adapter;
	final PageShelf shelf;

	CategoryItemClickListener(CategoryAdapter adapter, PageShelf shelf) {  
        super();
        this.adapter = adapter;
        this.shelf = shelf;
    }
	
	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		   //Resolve category type
        //Note: a header view is added using listView.addHeaderView,
        //thus adding 1 to position.
		int realPos = position - 1;
        // Content is shown and the menu closed on every tap, even when the same row is tapped
        // again.
        shelf.showContent();
        if (adapter.shelf != null && adapter.shelf.shelfAdapter != null) {
            adapter.shelf.showContent();
        }

        //Refresh content if category type changed
        if (realPos != adapter.getCategoryPosition(adapter.categoryType)) {
            adapter.selectCategory(realPos);
            adapter.shelf.shelfAdapter.notifyDataSetChanged();
        }
	
	}
	
}
