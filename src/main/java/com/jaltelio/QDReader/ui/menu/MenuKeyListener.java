package com.jaltelio.QDReader.ui.menu;

import android.view.KeyEvent;
import android.view.View;

/** The back and menu keys close the open panel or the menu. */
class MenuKeyListener implements View.OnKeyListener {
	private final QDReaderMenu menu;

	MenuKeyListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				menu.hideMenu();
			}
			return true;
		}
		return false;
	}
}
