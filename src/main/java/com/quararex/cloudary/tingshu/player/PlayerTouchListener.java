/*
 * Marks the view as seek-tracking on any touch and shows the time for the seek bar's current
 * progress, returning false so the touched view still handles the event itself.
 */
package com.quararex.cloudary.tingshu.player;

import android.view.MotionEvent;
import android.view.View;

final class PlayerTouchListener implements View.OnTouchListener {
    final PlayerMainView view;

    PlayerTouchListener(PlayerMainView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        view.seekTracking = true;
        int progress = view.seekBar.getProgress();
        PlayerMainView.updatePlayingProgressTime(view, progress);
        return false;
    }
}
