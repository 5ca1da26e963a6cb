/*
 * Jumps the book view to screen 2 and hides the menu, with the same result as a leftward fling in
 * PageFlingListener.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

final class PageModeClickListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;

    PageModeClickListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onClick(View view) {
        reader.activity.bookView.snapToScreen(2);
        reader.activity.showMenu(false);
    }
}
