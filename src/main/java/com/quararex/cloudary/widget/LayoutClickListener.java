/*
 * Forwards clicks on a layout to its itemActionHandler, passing the layout itself. When no handler
 * is set, the click does nothing.
 */
package com.quararex.cloudary.widget;

import android.view.View;

final class LayoutClickListener implements View.OnClickListener 
{
	final PageYunchengItemBaseLinearLayout layout;

	LayoutClickListener(PageYunchengItemBaseLinearLayout layout) 
	{
		this.layout = layout;
	}
	
	public void onClick(View view) 
	{
		if (layout.itemActionHandler != null) {
			layout.itemActionHandler.onLayoutClick(layout);
		}
	}
}
