/*
 * Switches the menu's bottom area to the progress panel, or back to the small menu when the
 * progress panel is already open. In online mode it only returns to screen 0 and shows the chapter
 * selection tip. Opening first hides whichever of the setting panel or the small menu is showing,
 * then posts a MenuAttachRunnable that adds the progress overlay.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

/**
 * Toggles the progress menu.
 */
final class ProgressButtonClickListener implements View.OnClickListener {
    
    final BookReaderMenuView menu;
    
    ProgressButtonClickListener(BookReaderMenuView menu) {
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
            // Closing path: brings back the small menu and removes the overlay, then returns so
            // the opening steps below are skipped.
            if (menu.progressMenu.isShown()) {//显示与不显示
                menu.activity.startViewAnimation(menu.progressMenu, R.anim.push_up_out);
                menu.progressMenu.setVisibility(View.GONE);
                menu.smallMenu.setVisibility(View.VISIBLE);
                menu.activity.startViewAnimation(menu.smallMenu, R.anim.push_up_in);
                menu.progressBgView.setVisibility(View.INVISIBLE);
                try {
                    // removeView throws when the overlay is not attached; that case is only
                    // logged.
                    menu.windowManager.removeView(menu.progressOverlay);
                } catch (Exception e) {
                    Logger.getInstance().debug("BookReaderMenuView", "view not attached");
                }
                return;
            } else if (menu.settingMenu.isShown()) {
                menu.activity.startViewAnimation(menu.settingMenu, R.anim.push_up_out);
                try {
                    menu.windowManager.removeView(menu.letterOverlay);
                } catch (Exception e) {
                    Logger.getInstance().debug("BookReaderMenuView", "view not attached");
                }
                menu.settingMenu.setVisibility(View.GONE);
                menu.settingBgView.setVisibility(View.INVISIBLE);
            } else {
                // If neither panel is open, the small menu gives way to the progress panel.
                menu.activity.startViewAnimation(menu.smallMenu, R.anim.push_up_out);
                menu.smallMenu.setVisibility(View.GONE);
            }
            
            menu.activity.startViewAnimation(menu.progressMenu, R.anim.push_up_in);
            menu.progressMenu.setVisibility(View.VISIBLE);
            menu.progressBgView.setVisibility(View.VISIBLE);
            TextView progressView = menu.progressOverlay;
            LinearLayout progressMenu = menu.progressMenu;
            // Posting defers the overlay attach until after this click handler returns.
            menu.handler.post(new MenuAttachRunnable(menu, progressMenu, progressView));
        }
    }
}
