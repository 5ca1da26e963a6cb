/*
 * Key listener that consumes volume up and down events so they do not change the volume; other
 * keys pass through.
 */
package com.quararex.cloudary.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class VolumeKeyListener implements DialogInterface.OnKeyListener {
    VolumeKeyListener() {}

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Both key actions are consumed, because the action is never checked.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
    }
}
