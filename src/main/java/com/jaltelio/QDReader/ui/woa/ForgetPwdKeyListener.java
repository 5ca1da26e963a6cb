package com.jaltelio.QDReader.ui.woa;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

/** Enter in the phone field of the forgotten-password dialog sends it, as OK does. */
class ForgetPwdKeyListener implements View.OnKeyListener {
	private final LoginPopupwindowActivity activity;
	private final EditText editText;
	private final TableLayout tableLayout;

	ForgetPwdKeyListener(LoginPopupwindowActivity activity, EditText editText, TableLayout tableLayout) {
		this.activity = activity;
		this.editText = editText;
		this.tableLayout = tableLayout;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			if (editText.getText().length() > 0) {
				new ForgetPwdOkListener(activity, tableLayout).onClick(null, 0);
			}
			return true;
		}
		return false;
	}
}
