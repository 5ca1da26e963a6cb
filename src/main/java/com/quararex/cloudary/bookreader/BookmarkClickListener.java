package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

/**
 * Shows or hides the bookmark bar.
 */
final class BookmarkClickListener implements View.OnClickListener {
    
    final BookReaderMenuView menu;
    
    BookmarkClickListener(BookReaderMenuView menu) {
        this.menu = menu;
    }
    
    /**
     * For book type 1, a bookmark can be added only when chapters exist and the provider has
     * chaptersLoaded set. Otherwise a toast explains why not.
     */
    @Override
    public final void onClick(View view) {
        if ((menu.activity.getBook()).typeCode == 1
                && (menu.activity.getPageProvider().chapters == null || !menu.activity.getPageProvider().chaptersLoaded)) {
            
            UiUtil.showShortToast(menu.activity, menu.activity
                    .getString(R.string.chapter_can_not_add_bookmark));
            
        } else {
            if (menu.bookmarkView.isShown()) {
                // The animation is started before the visibility changes, in both directions.
                menu.activity.startViewAnimation(menu.bookmarkView, R.anim.push_down_out);
                menu.bookmarkView.setVisibility(View.GONE);
            } else {
                menu.activity.startViewAnimation(menu.bookmarkView, R.anim.push_down_in);
                menu.bookmarkView.setVisibility(View.VISIBLE);
            }
            
            // Message 1015 is sent after every toggle, whether the bar was opened or closed.
            Message msg = new Message();
            msg.what = 1015;
            BookReaderActivity.messageHandler.sendMessage(msg);
        }
    }
}
