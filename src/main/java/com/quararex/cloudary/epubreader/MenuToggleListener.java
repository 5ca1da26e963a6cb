/*
 * Hides the reader's menus on click, leaving all the work to the popup's hideMenus.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

final class MenuToggleListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;

    MenuToggleListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onClick(View v) {
        reader.hideMenus();
    }
}
