/*
 * Connects the popup's reading-progress seek bar to the book. onSeekBarBound sends the position as
 * message 1014 so the handler seeks to it. During movement, a floating label shows the percentage
 * and is hidden 2.5 seconds after the last change.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.widget.MySeekBar;
import com.quararex.cloudary.widget.SeekListener;

final class ProgressSeekListener implements SeekListener {
    final EpubReaderMenuPopup reader;

    ProgressSeekListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onSeekBarBound(MySeekBar seekBar) {
        if (reader.reader.isReadable()) {
            Message msg = new Message();
            msg.what = 1014;
            // The handler turns this into a percentage, e.g. 250 out of a max of 1000 gives 25.0.
            msg.arg1 = seekBar.getProgress();
            msg.arg2 = seekBar.getMax();
            reader.activity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onPageSelected(int progress) {
        if (reader.reader.isReadable()) {
            reader.progressLabel.setVisibility(View.VISIBLE);
            // Progress is counted in tenths of a percent, so 523 shows as 52.3.
            reader.progressLabel.setText(reader.activity
                    .getString(R.string.menu_read_progress_left_online)
                    + reader.progressSeekBar.getProgress() / 10.0f
                    + reader.activity
                            .getString(R.string.menu_read_progress_right));
            // Removing the pending hide first restarts the 2500 ms delay on every move.
            reader.handler.removeCallbacks(reader.readerRunnable);
            reader.handler.postDelayed(reader.readerRunnable, 2500);
        }
    }
}
