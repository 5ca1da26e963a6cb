/*
 * Page change listener that forwards only page selection, as the activity and the page index, to
 * the static dispatchPageSelected. Scroll offsets and scroll state changes are ignored.
 */
package com.quararex.cloudary.fragment;

final class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final PageYunChengViewPagerActivity activity;
	
	PageChangeListener(PageYunChengViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		PageYunChengViewPagerActivity.dispatchPageSelected(activity, position);
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
