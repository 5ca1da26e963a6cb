package com.jaltelio.QDReader.ui.v3;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.ui.v3.view.CategoryTabView;

/** The site type's pages, one per tab; a page fetches its books when it is first laid out. */
class CategoryPagerAdapter extends PagerAdapter {
	private final BookStore_SiteType_Activity activity;

	CategoryPagerAdapter(BookStore_SiteType_Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.categoryViews == null ? 0 : activity.categoryViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CategoryTabView view = (CategoryTabView) activity.categoryViews.get(position);
		if (view.getParent() == null) {
			container.addView(view);
		}
		if (position > 0 && activity.tabs != null) {
			view.setTabId(activity.tabs.optJSONObject(position).optInt("TabId"));
		}
		view.refresh();
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
