/*
 * On a long click, opens a colour-picker popup over the book view at the popup's full width and
 * half its height. It then collapses any open settings menu and dismisses the menu popup.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.widget.ColorPickerPopup;

final class MenuLongClickListener implements View.OnLongClickListener {
    final EpubReaderMenuPopup reader;

    MenuLongClickListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public boolean onLongClick(View v) {
        reader.moreSettingPopup = new ColorPickerPopup(
                reader.activity, reader.width, reader.height / 2,
                reader.colorChangedListener);
        reader.moreSettingPopup.showAtLocation(reader.activity.bookView, 80, 0, 0);
        // If the settings menu was open, this brings back the small menu and drops the floating
        // chapter label.
        if (reader.settingMenu.isShown()) {
            reader.settingMenu.setVisibility(View.GONE);
            reader.settingBg.setVisibility(View.INVISIBLE);
            reader.smallMenu.setVisibility(View.VISIBLE);
            // The label may not be attached to the window manager. In that case removeView throws,
            // and the exception is logged and ignored.
            try {
                reader.windowManager.removeView(reader.chapterLabel);
            } catch (Exception e) {
                Logger.getInstance();
                Logger.debug("BookReaderMenuView", "view not attached");
            }
        }
        reader.dismiss();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
