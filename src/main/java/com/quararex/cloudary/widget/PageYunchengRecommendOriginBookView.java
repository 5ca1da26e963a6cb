/*
 * Reuses the publish-book card unchanged, with its own title and icon and layout type 5; initViews
 * only delegates to the parent, and initTitle is the hook the parent's initViews calls.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.cloudary.R;

public class PageYunchengRecommendOriginBookView extends
		PageYunchengRecommendPublishBookView implements View.OnClickListener {

	public PageYunchengRecommendOriginBookView(Context context) {
		super(context);
	}

	@Override
	protected final void initViews(Context context, AttributeSet attrs,
			int defStyle) {
		super.initViews(context, attrs, defStyle);
	}

	@Override
	protected final void initTitle() {
		setTitle(context.getString(R.string.item_origin_book),
				R.drawable.ic_origin_book);
	}

	@Override
	public final int getLayoutType() {
		return 5;
	}

}
