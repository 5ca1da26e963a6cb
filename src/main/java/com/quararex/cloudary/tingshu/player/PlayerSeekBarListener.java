/*
 * Seeks the player service when the user releases the seek bar, and while the user drags, marks
 * the view as tracking and shows the time for the current thumb position. The seekTracking flag
 * set on touch start is cleared on release. A seek is sent only if the service is bound.
 */
package com.quararex.cloudary.tingshu.player;

import android.os.RemoteException;
import android.widget.SeekBar;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerMainView view;

    PlayerSeekBarListener(PlayerMainView view) {
        this.view = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // The flag stays set for the whole drag and is cleared in onStopTrackingTouch.
        view.seekTracking = true;
        int progress = seekBar.getProgress();
        PlayerMainView.updatePlayingProgressTime(view, progress);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        view.seekTracking = false;
        int position = seekBar.getProgress();
        PlayerMainView.log((new StringBuilder("onStopTrackingTouch,position=")).append(position).toString());
        if (view.playerService != null) {
            try {
                // Seeking happens only on release; intermediate progress changes do nothing,
                // because onProgressChanged is empty.
                view.playerService.seekTo(position);
                if (view.actionListener != null) {
                    // Action 1002 is sent only after seekTo returns without a RemoteException, and
                    // only if an action listener is set.
                    view.actionListener.onAction(1002, null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
