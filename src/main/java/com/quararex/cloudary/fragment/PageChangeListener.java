package com.quararex.cloudary.fragment;

final class PageChangeListener implements android.support.v4.view.az {

	final PageYunChengViewPagerActivity activity;
	
	PageChangeListener(PageYunChengViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(int arg0) {
		activity.onPositionChanged(arg0);
	}
	
	@Override
	public final void a(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void b(int arg0) {
	}

}
