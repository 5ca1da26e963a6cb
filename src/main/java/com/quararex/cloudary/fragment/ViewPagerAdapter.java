package com.quararex.cloudary.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quararex.cloudary.widget.CustomerViewPager;

public final class ViewPagerAdapter extends android.support.v4.app.p {

	final PageYunChengViewPagerActivity activity;

	/**
	 * 上下文
	 */
	Context context;

	public ViewPagerAdapter(PageYunChengViewPagerActivity activity,
			android.support.v4.app.j fm, Context context) {
		super(fm);
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void b(View arg0, Object arg1) {
		((CustomerViewPager) arg0).removeView((View) arg1);
	}

	@Override
	public final int b() {
		return activity.fragments == null ? 0 : activity.fragments.size();
	}

	@Override
	public final Fragment a(int position) {
		return (Fragment) activity.fragments.get(position);
	}

	@Override
	public final CharSequence b(int position) {
		return (CharSequence) activity.tabTitles.get(position);
	}
}
