package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.widget.QDVeticalSlider;

/** The panel slid away: the screen closes. */
class TicketLayoutListener implements QDVeticalSlider.OnSlideListener {
	private final MonthTicketActivity activity;

	TicketLayoutListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSlideToTop() {
	}

	@Override
	public void onClose() {
		activity.finish();
	}
}
