package com.quararex.cloudary.bookreader;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.cloudary.CloudaryApplication;

/**
 * A rightward fling on the reader's comment view goes back to the page and stops loading.
 */
final class CommentGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PageReadCommemtView view;

    CommentGestureListener(PageReadCommemtView view) {
        this.view = view;
    }

    @Override
    public final boolean onFling(MotionEvent down, MotionEvent current, float velocityX, float velocityY) {
        if (view.activity instanceof BookReaderActivity) {
            float dx = down.getX() - current.getX();
            float dy = Math.abs(down.getY() - current.getY());
            if (dx <= -150F * CloudaryApplication.screenDensity && dy < Math.abs(dx) / 2) {
                ((BookReaderActivity) view.activity).viewGroup.snapToScreen(1);
                view.commentData.close();
            }
        }
        return false;
    }
}
