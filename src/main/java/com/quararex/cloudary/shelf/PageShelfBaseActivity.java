package com.quararex.cloudary.shelf;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.f;
import com.slidingmenu.lib.k;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.BaseFragmentActivity;

/**
 * Base activity that puts the shelf page in front of a sliding category page.
 */
public class PageShelfBaseActivity extends BaseFragmentActivity implements k {

    private f slidingMenuHelper;

    protected void onMenuAttached() {

    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before any content is set, because Android rejects window features requested
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The helper must exist before setContentView, because the overrides below pass every
        // content view to it.
        slidingMenuHelper = new f(this);
        slidingMenuHelper.a();
        slidingMenuHelper.c();
        setContentView(R.layout.page_shelf);
        setBehindContentView(getLayoutInflater().inflate(R.layout.page_category, null));
        SlidingMenu slidingmenu = slidingMenuHelper.d();
        slidingmenu.d();
        slidingmenu.e();
        slidingmenu.a(1);
        slidingmenu.a(this);
        registerReceiver(new ShelfSyncReceiver(this), new IntentFilter("com.quararex.cloudary.1100"));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        slidingMenuHelper.b();
    }

    /**
     * Views given to setBehindContentView go to the helper, not to super, so ids missing from the
     * main hierarchy are looked up there.
     */
    public View findViewById(int i) {
        View mView = super.findViewById(i);
        if (mView != null)
            return mView;
        else
            return slidingMenuHelper.a(i);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        slidingMenuHelper.a(outState);
    }

    public void setContentView(int id) {
        // Every overload ends in the three-argument one, so the helper sees the content view
        // whichever form is called. -1 is MATCH_PARENT for both sides.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    public void setContentView(View v) {
        setContentView(v, new android.view.ViewGroup.LayoutParams(-1, -1));
    }

    public void setContentView(View v, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        slidingMenuHelper.a(v);
    }

    public void setBehindContentView(View view) {
        android.view.ViewGroup.LayoutParams layoutparams = new android.view.ViewGroup.LayoutParams(-1, -1);
        slidingMenuHelper.b(view);
    }
    public final void showMenu() {
        slidingMenuHelper.e();
    }
    public final void showContent() {
        slidingMenuHelper.f();
    }

    public final boolean isMenuItemVisible(int pos) {
        return slidingMenuHelper.b(pos);
    }

    /**
     * Registered through slidingmenu.a(this) in onCreate. It forwards to onMenuAttached so
     * subclasses can react.
     */
    public final void a() {
        onMenuAttached();
    }

}
