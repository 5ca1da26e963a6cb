package com.jaltelio.QDReader.alipaysmart;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the own-amount field takes what it holds as the amount at once; the touch goes on to
 * the field.
 */
class ChargeOtherTouchListener implements View.OnTouchListener {
	private final SmartAlipayActivity activity;

	ChargeOtherTouchListener(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SmartAlipayActivity.getChargeOtherInput(activity).setCursorVisible(true);
		}
		return false;
	}
}
