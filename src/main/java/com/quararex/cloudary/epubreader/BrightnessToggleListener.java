/*
 * Switches between automatic and manual brightness, keeping the ReaderPreferences flag, the seek
 * bar colours and the toggle icon in step. Turning auto off re-applies the bar's current level
 * through message 1001. Turning it on sends either -1 or the activity's default brightness
 * instead.
 */
package com.quararex.cloudary.epubreader;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.ReaderPreferences;

import unnamed.BookListManager;

final class BrightnessToggleListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;

    BrightnessToggleListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onClick(View v) {
        if (ReaderPreferences.getInstance().isAutoBrightness()) {
            reader.activity.getContentResolver();
            reader.activity.disableAutoBrightness();
            ReaderPreferences.getInstance().setAutoBrightness(false);

            // A blue, enabled track shows that the bar controls brightness again.
            reader.brightSeekBar.setTrackColors(
                    Color.argb(255, 71, 179, 255),
                    Color.argb(255, 0, 121, 206), true);
            reader.brightSeekBar.postInvalidate();
            // The bar's stored progress becomes the manual level, mapped as progress plus 30 with
            // a floor of 50 in isS1Mode.
            int brightness = reader.brightSeekBar.getProgress();
            Message msg = new Message();
            msg.what = 1001;
            msg.arg1 = brightness + 30;
            if (BookListManager.getInstance(reader.activity).isS1Mode()) {
                int brighten = brightness + 30;
                if (brighten < 50) {
                    msg.arg1 = 50;
                }
            }
            reader.activity.handler.sendMessage(msg);
            reader.systemBrightView.setBackgroundDrawable(reader.activity.getResources()
                    .getDrawable(R.drawable.ic_bright));
        } else {
            ReaderPreferences.getInstance().setAutoBrightness(true);

            // A grey track with false marks the bar as inactive while auto brightness is on.
            reader.brightSeekBar.setTrackColors(0xff666666, 0xff666666, false);
            reader.brightSeekBar.postInvalidate();
            Message msg = new Message();
            msg.what = 1001;
            // -1 is passed while the menu is visible. The 1001 handler hands it to
            // setWindowBrightness but, unlike a real level, does not save it.
            if (reader.activity.menuVisible) {
                msg.arg1 = -1;
            } else {
                msg.arg1 = reader.activity.defaultBrightness;
            }
            reader.activity.handler.sendMessage(msg);
            reader.systemBrightView.setBackgroundDrawable(reader.activity.getResources()
                    .getDrawable(R.drawable.ic_bright_press));
        }
    }
}
