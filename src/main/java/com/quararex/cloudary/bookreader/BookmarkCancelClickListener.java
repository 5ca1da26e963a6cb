/*
 * Button on the bookmark bar: closes the bar, loads the chapter list with the bookmark tab shown,
 * moves the view group to screen 0 and hides the menu.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * Handles the button of the bookmark bar.
 */
final class BookmarkCancelClickListener implements View.OnClickListener {
    
    final BookReaderMenuView menu;
    
    BookmarkCancelClickListener(BookReaderMenuView menu) {
        this.menu = menu;
    }
    
    @Override
    public final void onClick(View view) {
        menu.activity.startViewAnimation(menu.bookmarkView, R.anim.push_down_out);
        menu.bookmarkView.setVisibility(View.GONE);
        menu.activity.viewGroup.chapterView.loadChapters();
        menu.activity.viewGroup.chapterView.showBookmarkTab();
        menu.activity.viewGroup.snapToScreen(0);
        menu.activity.showMenu(false);
    }
}
