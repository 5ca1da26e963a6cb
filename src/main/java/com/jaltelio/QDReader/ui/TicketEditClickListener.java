package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The count can be typed: the field replaces its label and takes the keyboard. */
class TicketEditClickListener implements View.OnClickListener {
	private final MonthTicketActivity activity;

	TicketEditClickListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MonthTicketActivity.getYpEditLabel(activity).setVisibility(View.GONE);
		MonthTicketActivity.getEditImage(activity).setVisibility(View.GONE);
		MonthTicketActivity.getYpEditText(activity).setVisibility(View.VISIBLE);
		MonthTicketActivity.getYpEditText(activity).setText(MonthTicketActivity.getPendingInput(activity));
		MonthTicketActivity.getYpEditText(activity).requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(MonthTicketActivity.getYpEditText(activity), 0);
	}
}
