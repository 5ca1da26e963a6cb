package com.quararex.cloudary.bookreader;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class SettingTouchListener
    implements View.OnTouchListener
{

    SettingTouchListener(BookReaderMoreSetting setting, RelativeLayout layout)
    {
        this.setting = setting;
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // highlight while pressed or moving, plain background otherwise
        switch(motionevent.getAction())
        {
        // Up, cancel and every other action restore the
        // plain color.
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            layout.setBackgroundColor(-1314);
            break;
        default:
            layout.setBackgroundColor(-526345);
            break;
        }
        // Returning false leaves the event to other listeners, so the highlight does not swallow
        // clicks.
        return false;
    }

    final BookReaderMoreSetting setting;
    final RelativeLayout layout;
}
