/*
 * Consumes every touch event by returning true, so touches on the view it is attached to go no
 * further.
 */
package com.quararex.cloudary.bookreader;

import android.view.MotionEvent;
import android.view.View;

final class FontSettingTouchBlocker implements View.OnTouchListener {
    final BookReaderFontSettingView settingView;

    FontSettingTouchBlocker(final BookReaderFontSettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        return true;
    }
}
