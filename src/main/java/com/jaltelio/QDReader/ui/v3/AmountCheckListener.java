package com.jaltelio.QDReader.ui.v3;

import android.widget.RadioGroup;

/** Another amount is checked: the screen takes it from the button's tag. */
class AmountCheckListener implements RadioGroup.OnCheckedChangeListener {
	private final CMReadAlipayActivity activity;

	AmountCheckListener(CMReadAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		CMReadAlipayActivity.updateAmount(activity, group);
	}
}
