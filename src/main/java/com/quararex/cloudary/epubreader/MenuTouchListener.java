/*
 * Forwards touches to the popup's gesture detector only while neither the settings menu nor the
 * progress menu is shown. Otherwise it returns false and leaves the touch unhandled here.
 */
package com.quararex.cloudary.epubreader;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener {
    final EpubReaderMenuPopup reader;

    MenuTouchListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!reader.settingMenu.isShown() && !reader.progressMenu.isShown()) {
            return reader.gestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
