/*
 * Fling listener for the comment view that acts only when the host is EpubBookReaderActivity. A
 * long, mostly horizontal rightward swipe returns the book view to screen 1 and calls the
 * manager's cancelLoadingComments and cancelSubmitting.
 */
package com.quararex.cloudary.epubreader;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.cloudary.CloudaryApplication;

final class CommentGestureListener extends GestureDetector.SimpleOnGestureListener {
    final EpubBookReaderCommentView commentView;

    private CommentGestureListener(final EpubBookReaderCommentView commentView) {
        this.commentView = commentView;
    }

    /**
     * The byte parameter is ignored; this constructor only delegates to the private one.
     */
    CommentGestureListener(final EpubBookReaderCommentView commentView, final byte unused) {
        this(commentView);
    }

    @Override
    public final boolean onFling(final MotionEvent downEvent, final MotionEvent currentEvent, final float velocityX, final float velocityY) {
        if (commentView.activity.getClass().getSimpleName().equals("EpubBookReaderActivity")) {
            final float dx = downEvent.getX() - currentEvent.getX();
            final float dy = Math.abs(downEvent.getY() - currentEvent.getY());
            // dx is down X minus current X, so a rightward swipe makes it negative. With density 2
            // it must reach -300 px, and dy must stay below |dx|/2 times density; for example, dx
            // -300 allows dy under 300.
            if (dx <= -(float)150 * CloudaryApplication.screenDensity
                    && dy < Math.abs(dx) / 2 * CloudaryApplication.screenDensity) {
                ((EpubBookReaderActivity)commentView.activity).bookView.snapToScreen(1);
                commentView.commentManager.cancelLoadingComments();
                commentView.commentManager.cancelSubmitting();
            }
        }
        // Returns false in every case, so the fling is never reported as consumed.
        return false;
    }
}
