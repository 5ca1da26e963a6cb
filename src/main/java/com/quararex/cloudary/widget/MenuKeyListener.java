/*
 * Closes the options menu when the Menu key is pressed down. The key-up event and all other keys
 * pass through untouched.
 */
package com.quararex.cloudary.widget;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener 
{
	final OptionsMenuPopup menu;
	
	MenuKeyListener(OptionsMenuPopup menu) 
	{
		this.menu = menu;
	}
	
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			menu.dismiss();
		}
		// Returns false so the key event is not consumed and still reaches other handlers.
		return false;
	}
}
