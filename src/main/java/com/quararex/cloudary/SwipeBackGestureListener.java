/*
 * Treats a fling of more than 80 pixels that is close to horizontal and moves left to right as a
 * back gesture. It sets a slide animation on the list view and finishes the activity.
 */
package com.quararex.cloudary;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class SwipeBackGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LoadableListActivity activity;

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean returned = true;
        float x = Math.abs(e1.getX() - e2.getX());
        float y = Math.abs(e1.getY() - e2.getY());
        float minDistance = 80;
        if (x > minDistance) {
            // x divided by the straight-line distance is the cosine of the fling angle, and a
            // value below 0.75 is refused. Example: x 100 and y 100 give 0.707, so the fling is
            // rejected.
            if (Math.abs(x / Math.pow(x * x + y * y, 0.5D)) < 0.75D) {
                returned = false;
            } else {
                // A right-to-left fling passes the angle test but finishes nothing, and the method
                // still returns true.
                if (e1.getX() - e2.getX() <= -minDistance) {
                    Animation slideRight = AnimationUtils.loadAnimation(activity, R.anim.slide_left_out);
                    activity.listView.setAnimation(slideRight);
                    activity.finish();
                }
            }
        } else {
            returned = super.onFling(e1, e2, velocityX, velocityY);
        }
        return returned;
    }

    SwipeBackGestureListener(final LoadableListActivity activity) {
        this.activity = activity;
    }

    SwipeBackGestureListener(final LoadableListActivity activity, final byte b) {
        this(activity);
    }

}
