package com.jaltelio.QDReader.ui.widget;

import android.view.ViewGroup;

/** Layout params of PredicateLayout's children: the gaps after a child, across and down. */
public class FlowLayoutParams extends ViewGroup.LayoutParams {
	public final int horizontalSpacing;
	public final int verticalSpacing;

	public FlowLayoutParams(int horizontalSpacing, int verticalSpacing) {
		super(0, 0);
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}
}
