package com.jaltelio.QDReader.ui.v3;

import android.widget.ImageView;

import com.jaltelio.QDReader.ui.widget.PredicateLayout;

/** What a filter value's text carries: its group's parameter, its value, its group's layout and its mark. */
class FilterTag {
	String paraName;
	String searchName;
	String paraValue;
	PredicateLayout valueLayout;
	ImageView indicator;

	FilterTag(BigSearchHeaderView_FliterActivity activity, byte unused) {
	}
}
