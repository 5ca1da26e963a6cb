/*
 * Click handler for the drawer's handle. When the drawer is not locked, a click toggles it,
 * animated if animateOnClick is set and immediately otherwise. When the drawer is locked, clicks
 * are ignored. The byte constructor only delegates to the private one.
 */
package com.quararex.cloudary.widget;

import android.view.View;

final class SlidingClickListener implements View.OnClickListener
{
	final MultiDirectionSlidingDrawer drawer;

	private SlidingClickListener(MultiDirectionSlidingDrawer drawer)
	{
		this.drawer = drawer;
	}

	SlidingClickListener(MultiDirectionSlidingDrawer drawer, byte byte0)
	{
		this(drawer);
	}

	public void onClick(View view)
	{
		if (!drawer.locked) {
			if (drawer.animateOnClick) {
				drawer.animateToggle();
				return;
			} else {
				drawer.toggle();
				return;
			}
		} else {
			return;
		}
	}
}
