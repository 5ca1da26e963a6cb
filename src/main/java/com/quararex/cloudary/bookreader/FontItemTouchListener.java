package com.quararex.cloudary.bookreader;

import android.view.MotionEvent;
import android.view.View;

final class FontItemTouchListener implements View.OnTouchListener {
    final BookReaderFontSettingView settingView;

    FontItemTouchListener(final BookReaderFontSettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // ACTION_DOWN and ACTION_MOVE show the pressed colour. Every other action,
        // including up and cancel, restores the normal colour.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                view.setBackgroundColor(-1511952);
                // Returning true consumes the event, so the view's own click handling does not
                // run.
                return true;
            default:
                view.setBackgroundColor(-526345);
                return true;
        }
    }
}
