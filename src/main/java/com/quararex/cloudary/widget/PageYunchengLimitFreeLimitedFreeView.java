/*
 * Reuses the three-book guess-you-like section with the limited-time-free title and icon, a
 * visible more button, layout type 8, and canRefresh false, which each item holder receives on
 * bind.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.cloudary.R;

public class PageYunchengLimitFreeLimitedFreeView extends
		PageYunchengRecommendGuessYouLikeView {

	public PageYunchengLimitFreeLimitedFreeView(Context context) {
		super(context);
	}

	public PageYunchengLimitFreeLimitedFreeView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageYunchengLimitFreeLimitedFreeView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from the superclass initViews during construction, after the title bar has been
	 * wired.
	 */
	@Override
	protected final void initTitle() {
		setTitle(context.getString(R.string.limit_time_free), R.drawable.ic_limit_time_free);
	}

	@Override
	protected final void initMoreButton() {
		setMoreButton(View.VISIBLE, context.getString(R.string.text_more));
	}

	@Override
	public final int getLayoutType() {
		return 8;
	}
	
	@Override
	protected final boolean canRefresh() {
		return false;
	}
}
