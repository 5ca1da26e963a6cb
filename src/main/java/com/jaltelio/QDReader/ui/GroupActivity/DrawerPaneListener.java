package com.jaltelio.QDReader.ui.GroupActivity;

import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

/** When the drawer pane has closed, the selection queued in it is applied. */
class DrawerPaneListener implements SlidingPaneLayout.PanelSlideListener {
	private final BooksViewActivity activity;

	DrawerPaneListener(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	public void onPanelOpened(View panel) {
	}

	@Override
	public void onPanelClosed(View panel) {
		PendingAction action = activity.pendingAction;
		activity.pendingAction = null;
		if (action != null) {
			action.run();
		}
	}
}
