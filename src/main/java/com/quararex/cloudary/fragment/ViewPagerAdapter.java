/*
 * Fragment pager adapter that reads its pages and titles from the pager activity's fragments and
 * tabTitles lists each time it is called. Positions therefore have to index both lists alike.
 */
package com.quararex.cloudary.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quararex.cloudary.widget.CustomerViewPager;

public final class ViewPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final PageYunChengViewPagerActivity activity;

	/**
	 * 上下文
	 */
	Context context;

	public ViewPagerAdapter(PageYunChengViewPagerActivity activity,
			android.support.v4.app.FragmentManager fm, Context context) {
		super(fm);
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((CustomerViewPager) container).removeView((View) object);
	}

	@Override
	public final int getCount() {
		// A null fragments list counts as zero pages, so the pager shows nothing until the list is
		// set.
		return activity.fragments == null ? 0 : activity.fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		return (Fragment) activity.fragments.get(position);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Titles come from tabTitles at the same position, so that list needs at least as many
		// entries as fragments.
		return (CharSequence) activity.tabTitles.get(position);
	}
}
