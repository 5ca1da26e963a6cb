/*
 * Confirm-button handler whose popup.dismiss() performs all the colour saving in ColorPickerPopup.
 */
package com.quararex.cloudary.widget;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {
    final ColorPickerPopup popup;

    DismissPopupClickListener(ColorPickerPopup colorPickerPopup)
    {
        popup = colorPickerPopup;
    }

    @Override
    public final void onClick(View v)
    {
        popup.dismiss();
    }
}
