/*
 * Puts the colour picker into primary mode on a click and moves the highlight background from the
 * back-colour button to the text-colour button, the mirror of TextColorClickListener.
 */
package com.quararex.cloudary.widget;

import android.view.View;

import com.quararex.cloudary.R;

final class BackColorClickListener implements View.OnClickListener {
    final ColorPickerPopup popup;

    BackColorClickListener(ColorPickerPopup colorPickerPopup)
    {
        popup = colorPickerPopup;
    }

    @Override
    public final void onClick(View v)
    {
        popup.colorPicker.setPrimaryMode(true);
        popup.textColorButton.setBackgroundDrawable(popup.getContentView().getResources().getDrawable(R.drawable.theme_custom_title_bg));
        popup.backColorButton.setBackgroundDrawable(null);
    }
}
