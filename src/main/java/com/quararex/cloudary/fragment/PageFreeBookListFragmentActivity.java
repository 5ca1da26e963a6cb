/*
 * Activity that shows the free book list by adding a FreeBookFragment into the base container on
 * its first creation.
 */
package com.quararex.cloudary.fragment;

import android.os.Bundle;

public class PageFreeBookListFragmentActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment added earlier, so adding
        // another would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        FreeBookFragment fragment = FreeBookFragment.newInstance();
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, fragment);
        ft.commit();
    }
}
