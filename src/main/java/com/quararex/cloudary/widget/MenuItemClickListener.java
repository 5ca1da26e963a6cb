/*
 * Handles a tap in the options grid. It sends the tapped item to the menu's handler as the message
 * object, then dismisses the menu.
 */
package com.quararex.cloudary.widget;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener 
{
	final OptionsMenuPopup menu;

	MenuItemClickListener(OptionsMenuPopup menu) 
	{
		this.menu = menu;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		// The message's what stays 0, so the handler has to tell items apart by obj.
		Message message = new Message();
		message.obj = menu.items.get(position);
		menu.handler.sendMessage(message);
		menu.dismiss();
	}
}
