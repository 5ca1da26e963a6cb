/*
 * Puts the colour picker into secondary mode on a click and moves the highlight from the
 * text-colour button to the back-colour button.
 */
package com.quararex.cloudary.widget;

import android.view.View;

import com.quararex.cloudary.R;

final class TextColorClickListener implements View.OnClickListener {
    final ColorPickerPopup popup;

    TextColorClickListener(ColorPickerPopup colorPickerPopup)
    {
        popup = colorPickerPopup;
    }

    @Override
    public final void onClick(View v)
    {
        popup.colorPicker.setPrimaryMode(false);
        popup.backColorButton.setBackgroundDrawable(popup.getContentView().getResources().getDrawable(R.drawable.theme_custom_title_bg));
        popup.textColorButton.setBackgroundDrawable(null);
    }
}
