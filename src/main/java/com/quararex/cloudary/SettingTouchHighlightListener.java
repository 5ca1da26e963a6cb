/*
 * Highlights a settings row while it is touched by changing the layout's background colour.
 */
package com.quararex.cloudary;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class SettingTouchHighlightListener implements View.OnTouchListener {
    final PageSetting setting;
    final RelativeLayout layout;

    SettingTouchHighlightListener(PageSetting pageSetting, RelativeLayout relativeLayout) {
        this.setting = pageSetting;
        this.layout = relativeLayout;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN (0) and ACTION_MOVE (2) set the pressed colour. Any other action
            // restores the normal one.
            case 0:
            case 2:
                this.layout.setBackgroundColor(-1314);
                break;
            default:
                this.layout.setBackgroundColor(-526345);
                break;
        }
        // Returning false leaves the touch unconsumed, so click listeners still fire.
        return false;
    }
}
