package com.jaltelio.QDReader.sign;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;

/** A grid of seven columns, one a weekday, for the check-in calendar. */
class WeekGridView extends GridView {
	WeekGridView(Context context) {
		super(context);
		setNumColumns(7);
		setGravity(Gravity.CENTER);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
	}
}
