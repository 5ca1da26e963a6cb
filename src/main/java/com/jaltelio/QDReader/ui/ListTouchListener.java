package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jaltelio.QDReader.ui.widget.QDVeticalSlider;

/** While the ticket list stands at its top, a pull goes to the sliding sheet too. */
class ListTouchListener implements View.OnTouchListener {
	private final RecommendTicketActivity activity;

	ListTouchListener(RecommendTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ListView list = (ListView) v;
		View first = list.getChildAt(0);
		QDVeticalSlider slider = (QDVeticalSlider) activity.findViewById(com.quararex.cloudary.R.id.layout_content);
		if (slider != null && list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0)) {
			slider.gestureDetector.onTouchEvent(event);
		}
		return false;
	}
}
