/*
 * Closes the more-settings panel on a long, mostly horizontal rightward fling. It hides the panel
 * and tells the activity through setRightAnimPending(false), and any other fling returns false.
 */
package com.quararex.cloudary.bookreader;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.CloudaryApplication;

final class SettingFlingListener extends GestureDetector.SimpleOnGestureListener
{

    private SettingFlingListener(BookReaderMoreSetting setting)
    {
        this.setting = setting;
    }

    SettingFlingListener(BookReaderMoreSetting setting, byte unused)
    {
        this(setting);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean handled = false;
        float f2 = e1.getX() - e2.getX();
        float f3 = Math.abs(e1.getY() - e2.getY());
        // The fling needs at least 150 dp to the right, and the vertical drift must stay below
        // half the horizontal distance times density. At density 2.0, dx = -400 px passes the 300
        // px limit and allows less than 400 px of vertical drift.
        if(f2 <= -150F * CloudaryApplication.screenDensity && f3 < Math.abs(f2) / 2.0F * CloudaryApplication.screenDensity)
        {
            // Unlike MoreSettingCloseListener, this hides the panel without the right_out
            // animation.
            setting.setVisibility(View.GONE);
            setting.activity.setRightAnimPending(false);
            handled = true;
        }
        return handled;
    }

    final BookReaderMoreSetting setting;
}
