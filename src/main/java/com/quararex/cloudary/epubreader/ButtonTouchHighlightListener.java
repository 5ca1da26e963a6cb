/*
 * Gives a settings row pressed feedback by tinting its RelativeLayout while a finger is down or
 * moving on the view. Up, cancel or any other action restores the normal background.
 */
package com.quararex.cloudary.epubreader;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class ButtonTouchHighlightListener implements View.OnTouchListener {
    final EpubBookReaderMoreSetting setting;
    final RelativeLayout layout;

    ButtonTouchHighlightListener(EpubBookReaderMoreSetting moreSetting, RelativeLayout layout) {
        setting = moreSetting;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            layout.setBackgroundColor(0xfffffade);
            break;
        case MotionEvent.ACTION_MOVE:
            layout.setBackgroundColor(0xfffffade);
            break;
        default:
            layout.setBackgroundColor(0xfff7f7f7);
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
