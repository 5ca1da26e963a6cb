/*
 * Base activity that adds a sliding side menu to the shelf screen through SlidingActivityHelper.
 * onCreate builds the helper, sets page_shelf as the above view and page_category as the behind
 * view, and registers a ShelfSyncReceiver for the 1100 action, which onDestroy unregisters. The
 * setContentView overloads, lifecycle callbacks and findViewById all forward to the helper, so
 * both layers act as one window.
 */
package com.quararex.cloudary.shelf;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivityHelper;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.BaseFragmentActivity;

public class PageShelfBaseActivity extends BaseFragmentActivity implements SlidingMenu.OnOpenedListener {

    private SlidingActivityHelper slidingMenuHelper;

    private ShelfSyncReceiver syncReceiver;

    protected void onSlidingMenuOpened() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any content is set, so this call precedes
        // the setContentView below; Android throws once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The helper is built before setContentView because the overridden setContentView
        // registers the view with it and would otherwise reach a null helper.
        slidingMenuHelper = new SlidingActivityHelper(this);
        slidingMenuHelper.onCreate();
        slidingMenuHelper.setSlidingActionBarEnabled(true);
        setContentView(R.layout.page_shelf);
        setBehindContentView(getLayoutInflater().inflate(R.layout.page_category, null));
        SlidingMenu slidingmenu = slidingMenuHelper.getSlidingMenu();
        slidingmenu.setFadeEnabled(true);
        slidingmenu.enableShadow();
        slidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingmenu.setOnOpenedListener(this);
        syncReceiver = new ShelfSyncReceiver(this);
        registerReceiver(syncReceiver, new IntentFilter("com.quararex.cloudary.1100"));
    }

    protected void onDestroy() {
        unregisterReceiver(syncReceiver);
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after super.onPostCreate, once onCreate has set both the above and the behind
        // views.
        slidingMenuHelper.onPostCreate();
    }

    /**
     * Views not found in the above content are looked up through the helper, which covers views in
     * the behind page_category layout.
     */
    public View findViewById(int i) {
        View mView = super.findViewById(i);
        if (mView != null)
            return mView;
        else
            return slidingMenuHelper.findViewById(i);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        slidingMenuHelper.onSaveInstanceState(outState);
    }

    public void setContentView(int id) {
        // Every overload ends in the three-argument one, so the helper sees the content view
        // whichever form is called.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    public void setContentView(View v) {
        setContentView(v, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View v, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        slidingMenuHelper.registerAboveContentView(v);
    }

    public void setBehindContentView(View view) {
        android.view.ViewGroup.LayoutParams layoutparams = new android.view.ViewGroup.LayoutParams(-1, -1);
        slidingMenuHelper.setBehindContentView(view);
    }
    public final void showMenu() {
        slidingMenuHelper.showMenu();
    }
    public final void showContent() {
        slidingMenuHelper.showContent();
    }

    /**
     * The argument is passed to the helper's onKeyUp as the key code, and that call's result is
     * returned as given.
     */
    public final boolean closeMenuOnBack(int pos) {
        return slidingMenuHelper.onKeyUp(pos);
    }

    /**
     * Registered through slidingmenu.setOnOpenedListener(this) in onCreate. It forwards to
     * onSlidingMenuOpened so subclasses can react.
     */
    public final void onOpened() {
        onSlidingMenuOpened();
    }

}
