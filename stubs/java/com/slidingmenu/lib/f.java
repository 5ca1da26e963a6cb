// Stand-in for the SlidingMenu library (com.slidingmenu.lib): the helper an activity uses to put
// its content above a sliding menu (short names as its callers use them).
package com.slidingmenu.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class f {

    private static final String KEY_MENU_SHOWING = "SlidingActivityHelper.open";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View viewAbove;
    private View viewBehind;
    private boolean attached;
    private boolean enableSlide = true;

    public f(Activity activity) {
        this.activity = activity;
    }

    /** Creates the sliding menu (the activity's onCreate). */
    public void a() {
        slidingMenu = new SlidingMenu(activity);
    }

    /** The menu slides the content only, not the title bar. */
    public void c() {
        enableSlide = true;
    }

    public SlidingMenu d() {
        return slidingMenu;
    }

    /** Puts the registered content and menu into the sliding menu (the activity's onPostCreate). */
    public void b() {
        if (viewBehind == null || viewAbove == null) {
            throw new IllegalStateException("Both setBehindContentView and setContentView must be called in onCreate");
        }
        attached = true;
        slidingMenu.setBehind(viewBehind);
        slidingMenu.setAbove(viewAbove);
        activity.getWindow().setContentView(slidingMenu);
    }

    /** Looks an id up in the menu, for views not found in the content. */
    public View a(int id) {
        if (slidingMenu != null) {
            View v = slidingMenu.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return viewBehind == null ? null : viewBehind.findViewById(id);
    }

    public void a(Bundle outState) {
        outState.putBoolean(KEY_MENU_SHOWING, slidingMenu != null && slidingMenu.isMenuShowing());
    }

    /** Registers the content view. */
    public void a(View v) {
        if (!attached) {
            viewAbove = v;
        }
    }

    /** Registers the menu view. */
    public void b(View v) {
        viewBehind = v;
    }

    public void e() {
        slidingMenu.showMenu();
    }

    public void f() {
        slidingMenu.showContent();
    }

    /** The back key closes an open menu; true when it did. */
    public boolean b(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return false;
    }
}
