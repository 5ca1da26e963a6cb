/*
 * Activity with two buttons that swap which of two fragments fills one container. onCreate adds
 * the left fragment and marks the left button selected. A click replaces the container's content
 * and flips the buttons' background drawable levels, 1 for selected and 0 for not. currentTab (1
 * left, 2 right) skips the transaction when the tapped tab is already shown. Back opens tab 0
 * through ActivityHelper, and onDestroy releases the activity through the same helper.
 */
package com.quararex.cloudary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.ActivityHelper;

public class TabFragmentActivity extends FragmentActivity implements View.OnClickListener {
    private Fragment leftFragment;
    private Fragment rightFragment;
    private android.support.v4.app.FragmentManager fragmentManager;
    private android.support.v4.app.FragmentTransaction transaction;
    private Button leftButton;
    private Button rightButton;
    
    /**
     * Starts at 1 because onCreate shows the left fragment first.
     */
    private int currentTab = 1;
    private ActivityHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_fragment);
        helper = new ActivityHelper(getApplicationContext());
        leftButton = (Button) this.findViewById(R.id.tab_fragment_left_button);
        rightButton = (Button) this.findViewById(R.id.tab_fragment_right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Two separate instances are kept in fields, so each tab reuses its own fragment object on
        // every switch.
        leftFragment = RecommendListFragment.newInstance();
        rightFragment = RecommendListFragment.newInstance();

        if (leftFragment == null || rightFragment == null) {
            try {
                throw new Exception(
                        "You must override createLeftFragment and createRightFragment in the child class,otherwise it will throw exception.");
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        fragmentManager = this.getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.tab_fragment_container, leftFragment);
        transaction.commit();

        // Drawable levels mark the selected button: the left button gets level 1 because it is
        // shown first, and the right gets 0.
        leftButton.getBackground().setLevel(1);
        rightButton.getBackground().setLevel(0);
        leftButton.setText(this.getString(R.string.origin_book));
        rightButton.setText(this.getString(R.string.tradition_book));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_fragment_left_button) {
            // Re-tapping the current tab commits nothing. Otherwise replace removes whatever
            // fragment is in the container and adds the left one.
            if (currentTab != 1) {
                fragmentManager = this.getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.tab_fragment_container, leftFragment);
                transaction.commit();
                leftButton.getBackground().setLevel(1);
                rightButton.getBackground().setLevel(0);
            }
            currentTab = 1;
        } else if (id == R.id.tab_fragment_right_button) {
            if (currentTab != 2) {
                // A new transaction is begun for each switch, because a FragmentTransaction can be
                // committed only once. The manager stored in onCreate is reused here.
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.tab_fragment_container, rightFragment);
                transaction.commit();
                leftButton.getBackground().setLevel(0);
                rightButton.getBackground().setLevel(1);
            }
            currentTab = 2;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is consumed and opens tab 0 through the helper instead of using the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            helper.openTab(this, 0, -1);
        }
        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper releases the activity after super.onDestroy, and then a garbage collection is
        // requested.
        helper.releaseActivity(this);
        System.gc();
    }

}
