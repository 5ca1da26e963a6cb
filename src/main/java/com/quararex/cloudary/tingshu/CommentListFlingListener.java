/*
 * Ends the comment list on a rightward horizontal fling when the list is shown inside the reader
 * activity. The reader's view group then snaps to screen 1, and both pending comment loads are
 * cancelled.
 */
package com.quararex.cloudary.tingshu;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.bookreader.BookReaderActivity;

/**
 * Detects a horizontal fling while the list is shown inside {@link BookReaderActivity}
 * and then leaves the comment list, cancelling any pending loads.
 */
final class CommentListFlingListener extends GestureDetector.SimpleOnGestureListener {

	final TingShuCommemtListView listView;

	private CommentListFlingListener(TingShuCommemtListView tingshucomment) {
		listView = tingshucomment;
	}

	CommentListFlingListener(TingShuCommemtListView tingshucomment, byte ignored) {
		this(tingshucomment);
	}

	@Override
	public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
		// The host is matched by its simple class name, so only an activity class named exactly
		// BookReaderActivity qualifies.
		if ((listView.activity.getClass().getSimpleName()).equals("BookReaderActivity")) {
			float f2 = motionEvent.getX() - motionEvent2.getX();

            // With screenDensity 2, the end point must lie at least 300 px right of the start (f2
            // <= -300), and for f2 = -300 the vertical travel must stay under 2 * 300 / 2 = 300.
            if (f2 <= CloudaryApplication.screenDensity*-150 && Math.abs(motionEvent.getY() - motionEvent2.getY()) < CloudaryApplication.screenDensity*java.lang.Math.abs(f2) / 2F) {
                ((BookReaderActivity) listView.activity).viewGroup.snapToScreen(1);
                listView.data.cancelLoadComments();
                listView.data.cancelLoadHotComments();
			}
		}

		// Returning false reports the fling as not consumed, even when it was acted on.
		return false;
	}
}
