/*
 * Marks a TextView with a book icon on its right side, or clears all of its compound drawables.
 * The icon is loaded and sized once per instance, so one BookIndicator can be reused across many
 * views.
 */
package com.quararex.cloudary.tingshu.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;

public final class BookIndicator {
	private Context context;
	private Drawable indicatorIcon;

	public BookIndicator(Context context) {
		this.context = context;
		indicatorIcon = this.context.getResources().getDrawable(
				R.drawable.tingshu_book_indicator_icon);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here: left 0,
		// top 3 px, right and bottom at 25 dp and 17 dp converted to pixels.
		indicatorIcon.setBounds(0, 3,
				DensityUtil.dipToPx(this.context, 25.0F),
				DensityUtil.dipToPx(this.context, 17.0F));
	}

	public final void applyIndicator(TextView view, boolean isBook) {
		if (isBook) {
			view.setCompoundDrawables(null, null, indicatorIcon, null);
		} else {
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
}
