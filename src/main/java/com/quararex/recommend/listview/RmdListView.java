package com.quararex.recommend.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RmdListView extends ListView
{
	public RmdListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RmdListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * An IllegalStateException thrown during layout is caught and dropped, so that layout pass
	 * simply ends early.
	 */
	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (IllegalStateException e) {
		}
	}
}
