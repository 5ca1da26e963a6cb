/*
 * Reuses the three-book guess-you-like section with the free title and icon, a visible more
 * button, layout type 9, and canRefresh false, which each item holder receives on bind.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.cloudary.R;

public class PageYunchengLimitFreeFreeView extends
		PageYunchengRecommendGuessYouLikeView {

	public PageYunchengLimitFreeFreeView(Context context) {
		super(context);
	}

	public PageYunchengLimitFreeFreeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageYunchengLimitFreeFreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from the superclass initViews during construction, after the title bar has been
	 * wired.
	 */
	@Override
	protected final void initTitle() {
		setTitle(context.getString(R.string.free_text_with_blank), R.drawable.ic_free);
	}

	@Override
	protected final void initMoreButton() {
		setMoreButton(View.VISIBLE, context.getString(R.string.text_more));
	}

	@Override
	public final int getLayoutType() {
		return 9;
	}
	
	@Override
	protected final boolean canRefresh() {
		return false;
	}
}
