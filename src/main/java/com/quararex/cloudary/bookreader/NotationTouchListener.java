/*
 * Drives the selection's start handle. While a selection is active: a press closes the menu, a
 * move drags the start handle and redraws, and a lift reopens the menu for the current points. It
 * consumes every event while a selection is active and none otherwise.
 */
package com.quararex.cloudary.bookreader;

import android.view.MotionEvent;
import android.view.View;

final class NotationTouchListener implements View.OnTouchListener {
	final BookReaderPageDecorator decorator;

	NotationTouchListener(BookReaderPageDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		if (this.decorator.selectionActive) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.decorator.selectMenu.dismiss();
				break;
			case MotionEvent.ACTION_MOVE:
				BookReaderPageDecorator.dragStartHandle(this.decorator, event);
				this.decorator.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				this.decorator.showSelectMenu(decorator.startPoint, decorator.endPoint, false, null);
				break;
			}
			handled = true;
		}
		return handled;
	}
}
