// Stand-in for the SlidingMenu library (com.slidingmenu.lib): the helper an activity uses to put
// its content above a sliding menu (the members its callers use, under the library's names).
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {

    private static final String KEY_MENU_SHOWING = "SlidingActivityHelper.open";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View viewAbove;
    private View viewBehind;
    private boolean attached;
    private boolean enableSlide = true;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /** Creates the sliding menu (the activity's onCreate). */
    public void onCreate() {
        slidingMenu = new SlidingMenu(activity);
    }

    /** Whether the title bar slides along with the content; this stand-in only keeps the setting. */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        enableSlide = slidingActionBarEnabled;
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** Puts the registered content and menu into the sliding menu (the activity's onPostCreate). */
    public void onPostCreate() {
        if (viewBehind == null || viewAbove == null) {
            throw new IllegalStateException("Both setBehindContentView and setContentView must be called in onCreate");
        }
        attached = true;
        slidingMenu.setMenu(viewBehind);
        slidingMenu.setContent(viewAbove);
        activity.getWindow().setContentView(slidingMenu);
    }

    /** Looks an id up in the menu, for views not found in the content. */
    public View findViewById(int id) {
        if (slidingMenu != null) {
            View v = slidingMenu.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return viewBehind == null ? null : viewBehind.findViewById(id);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_MENU_SHOWING, slidingMenu != null && slidingMenu.isMenuShowing());
    }

    /** Registers the content view. */
    public void registerAboveContentView(View v) {
        if (!attached) {
            viewAbove = v;
        }
    }

    /** Registers the menu view. */
    public void setBehindContentView(View v) {
        viewBehind = v;
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    public void showContent() {
        slidingMenu.showContent();
    }

    /** The back key closes an open menu; true when it did. */
    public boolean onKeyUp(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return false;
    }
}
