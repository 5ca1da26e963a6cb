package com.jaltelio.QDReader.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Flings: a downward one closes the comment form that slides in from the bottom; on the CHM
 * reader a sideways one goes to the page before (right) or after (left).
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final BaseActivity host;

	GestureListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (host instanceof InteractionBarSendPinglunActivity) {
			if (dy > 150 && Math.abs(dy) > Math.abs(dx)) {
				host.finish();
				return true;
			}
		} else if (host instanceof HtmlReadActivity) {
			HtmlReadActivity activity = (HtmlReadActivity) host;
			if (Math.abs(dx) > 150 && Math.abs(dx) > Math.abs(dy)) {
				if (dx > 0 && activity.appView.canGoBack()) {
					activity.appView.goBack();
				} else if (dx < 0 && activity.appView.canGoForward()) {
					activity.appView.goForward();
				}
				return true;
			}
		}
		return false;
	}
}
