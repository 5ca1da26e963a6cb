package com.jaltelio.QDReader.ui.v3;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the phone number field gives it the focus; the field still handles the touch. */
class MobileTouchListener implements View.OnTouchListener {
	private final MobileMsgChargeActivity activity;

	MobileTouchListener(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MobileMsgChargeActivity.getMobileEditText(activity).requestFocus();
		}
		return false;
	}
}
