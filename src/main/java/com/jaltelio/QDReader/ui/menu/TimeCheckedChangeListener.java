package com.jaltelio.QDReader.ui.menu;

import android.view.View;
import android.widget.CompoundButton;

import com.quararex.cloudary.R;

/** The timer dialog's "no timer" box: checked hides the hour and minute wheels. */
class TimeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final QDReaderMenu menu;

	TimeCheckedChangeListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		menu.timeEnabled = isChecked;
		View picker = buttonView.getRootView().findViewById(R.id.timePicker1);
		if (picker != null) {
			picker.setVisibility(isChecked ? View.GONE : View.VISIBLE);
		}
	}
}
