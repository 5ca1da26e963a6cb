package com.jaltelio.QDReader.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** A title of the composite special screen's tab strip: its text, its underline and its position. */
class TitleHolder {
	private final CompositeSpecialActivity activity;
	TextView titleView;
	ImageView lineView;
	int index;

	TitleHolder(CompositeSpecialActivity activity) {
		this.activity = activity;
	}
}
