/*
 * Switches the menu's bottom area to the setting panel, or back to the small menu when the setting
 * panel is already open. In online mode it only returns to screen 0 and shows the chapter
 * selection tip. Opening first hides whichever of the progress panel or the small menu is showing,
 * then posts a MenuAttachRunnable that adds the letter overlay.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

/**
 * Toggles the setting menu.
 */
final class SettingButtonClickListener implements View.OnClickListener {
    
    final BookReaderMenuView menu;
    
    SettingButtonClickListener(BookReaderMenuView menu) {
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
            if (menu.settingBgView.isShown()) {
                menu.settingBgView.setVisibility(View.INVISIBLE);
            } else {
                menu.settingBgView.setVisibility(View.VISIBLE);
            }
            
            // Closing path: brings back the small menu, hides the background, removes the letter
            // overlay and returns before the opening steps below.
            if (menu.settingMenu.isShown()) {//显示与不显示
                menu.activity.startViewAnimation(menu.settingMenu, R.anim.push_up_out);
                menu.smallMenu.setVisibility(View.VISIBLE);
                menu.activity.startViewAnimation(menu.smallMenu, R.anim.push_up_in);
                menu.settingBgView.setVisibility(View.INVISIBLE);
                try {
                    // removeView throws when the overlay is not attached; that case is only
                    // logged.
                    menu.windowManager.removeView(menu.letterOverlay);
                } catch (Exception e) {
                    Logger.getInstance().debug("BookReaderMenuView", "view not attached");
                }
                menu.settingMenu.setVisibility(View.GONE);
                return;
            } else if (menu.progressMenu.isShown()) {
                menu.activity.startViewAnimation(menu.progressMenu, R.anim.push_up_out);
                try {
                    menu.windowManager.removeView(menu.progressOverlay);
                } catch (Exception e) {
                    Logger.getInstance().debug("BookReaderMenuView", "view not attached");
                }
                menu.progressBgView.setVisibility(View.INVISIBLE);
                menu.progressMenu.setVisibility(View.GONE);
            } else {
                // If neither panel is open, the small menu gives way to the setting panel.
                menu.activity.startViewAnimation(menu.smallMenu, R.anim.push_up_out);
                menu.smallMenu.setVisibility(View.GONE);
            }
            
            menu.settingMenu.setVisibility(View.VISIBLE);
            menu.activity.startViewAnimation(menu.settingMenu, R.anim.push_up_in);
            menu.settingBgView.setVisibility(View.VISIBLE);
            TextView letterView = menu.letterOverlay;
            LinearLayout settingMenu = menu.settingMenu;
            // Attaches the letter overlay for the setting panel after this click handler returns.
            menu.handler.post(new MenuAttachRunnable(menu, settingMenu, letterView));
        }
    }
}
