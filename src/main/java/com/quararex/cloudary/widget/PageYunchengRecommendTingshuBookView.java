/*
 * Uses the publish-book card with its own title, icon and layout type 6, and a more button
 * labelled text_more instead of text_top.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quararex.cloudary.R;

public class PageYunchengRecommendTingshuBookView extends
		PageYunchengRecommendPublishBookView implements View.OnClickListener {

	public PageYunchengRecommendTingshuBookView(Context context) {
		super(context);
		setMoreButton(0, this.context.getString(R.string.text_more));
	}

	@Override
	protected final void initViews(Context context, AttributeSet attrs,
			int defStyle) {
		super.initViews(context, attrs, defStyle);

		// Runs after super.initViews, whose setMoreButton call set text_top, so this label
		// replaces it.
		setMoreButton(0, this.context.getString(R.string.text_more));
	}

	@Override
	protected final void initTitle() {
		setTitle(context.getString(R.string.item_tingshu_book),
				R.drawable.item_tingshu_icon);
	}

	@Override
	public final int getLayoutType() {
		return 6;
	}

}
