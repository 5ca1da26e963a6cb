/*
 * Handles the bookread_tingting entry. In online mode it returns to screen 0 and shows the chapter
 * selection tip. Otherwise it speaks the current page text through the shared speech manager and
 * calls showMenu(true).
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

/**
 * Click listener for the bookread_tingting entry of the menu.
 */
final class OrderToBuyClickListener implements View.OnClickListener {
    
    final BookReaderMenuView menu;
    
    OrderToBuyClickListener(BookReaderMenuView menu) {
        this.menu = menu;
    }
    
    @Override
    public final void onClick(View view) {
        if (menu.activity.isOnlineMode) {
            if (menu.activity.viewGroup.getCurrentScreen() != 0) {
                menu.activity.viewGroup.snapToScreen(0);
            }
            menu.activity.showSelectChapterTip();
        } else {
            String bufferString = menu.activity.pageView.getPageText();
            // The manager's own broadcast action is passed along with the text.
            BookReaderActivity.ttManager.speak(bufferString, BookReaderActivity.ttManager.getBroadcastAction());
            
            menu.activity.showMenu(true);
        }
    }
}
