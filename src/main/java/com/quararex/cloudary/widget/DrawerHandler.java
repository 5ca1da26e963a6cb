/*
 * Handler that turns message code 1000 into a call to the drawer's doAnimation. Every other code
 * is ignored.
 */
package com.quararex.cloudary.widget;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler
{
	final MultiDirectionSlidingDrawer drawer;

	private DrawerHandler(MultiDirectionSlidingDrawer drawer)
	{
		this.drawer = drawer;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	DrawerHandler(MultiDirectionSlidingDrawer drawer, byte byte0)
	{
		this(drawer);
	}

	public void handleMessage(Message message)
	{
		switch (message.what) {
		case 1000:
			drawer.doAnimation();
			break;
		}
	}
}
