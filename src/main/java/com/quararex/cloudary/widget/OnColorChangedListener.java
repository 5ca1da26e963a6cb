/*
 * Callback for a picked colour; primary reports which mode the colour belongs to.
 */
package com.quararex.cloudary.widget;

public interface OnColorChangedListener {
    void onColorChanged(int color, boolean primary);
}
