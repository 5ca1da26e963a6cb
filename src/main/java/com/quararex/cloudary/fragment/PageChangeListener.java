package com.quararex.cloudary.fragment;

final class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final PageYunChengViewPagerActivity activity;
	
	PageChangeListener(PageYunChengViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int arg0) {
		PageYunChengViewPagerActivity.dispatchPageSelected(activity, arg0);
	}
	
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

}
