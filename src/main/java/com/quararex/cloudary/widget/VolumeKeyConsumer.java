/*
 * Key listener that consumes volume up and down, for both press and release, and lets every other
 * key through.
 */
package com.quararex.cloudary.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class VolumeKeyConsumer implements DialogInterface.OnKeyListener {
    VolumeKeyConsumer() {}

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Returning true keeps volume keys from reaching the system while the dialog is shown.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
    }
}
