/*
 * Main store screen: a ViewPager of five tab fragments under a tab indicator, plus a search button
 * and a coupon button in the title bar. The coupon button is driven by remote config.
 * refreshCouponButton picks the first config item of type 3 and shows a received or get icon,
 * depending on whether the saved coupon click time is today. handleCouponResult updates
 * couponReceived and the button after a request, and resetCoupon clears the saved click time and
 * redraws the button. dispatchPageSelected forwards page selections to the fragments, and
 * onPositionChanged lets them move the pager. Receivers for the cloudary action are paired: one
 * from onCreate to onDestroy, the other from onResume to onPause.
 */
package com.quararex.cloudary.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.ActivityHelper;
import com.quararex.cloudary.basetype.AdConfig;
import com.quararex.cloudary.basetype.AdEntry;
import com.quararex.cloudary.basetype.CloudConfig;
import com.quararex.cloudary.basetype.ClickFuncConfig;
import com.quararex.cloudary.basetype.PeriodState;
import com.quararex.cloudary.util.AppConfigManager;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.CustomerViewPager;
import com.quararex.cloudary.widget.ReaderHelperPopup;
import com.quararex.cloudary.widget.TabPagerIndicator;

import java.util.ArrayList;

import unnamed.AppPrefs;

public class PageYunChengViewPagerActivity extends FragmentActivity implements PositionListener {
    private CustomerViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Filled in onCreate in the same order as tabTitles, so index i of both lists belongs to the
     * same tab.
     */
    ArrayList fragments;
    // 标题
    ArrayList tabTitles;

    private TabPagerIndicator pagerIndicator;
    private View indicatorView;
    private ActivityHelper activityHelper;
    Dialog dialog;
    ImageButton couponButton;
    AdEntry coupon;
    /**
     * Set true when a coupon request reports state 1 or 2, and cleared by resetCoupon.
     */
    boolean couponReceived = false;
    /**
     * Registered in onResume and unregistered in onPause, so it listens only while the activity is
     * resumed.
     */
    private BroadcastReceiver refreshReceiver = new ErrorDialogReceiver(this);
   

    /**
     * Registered in onCreate and unregistered in onDestroy, covering the whole life of the
     * activity.
     */
    private BroadcastReceiver couponReceiver = new SessionReceiver(this);
    ReaderHelperPopup menuView = null;
    /**
     * Receives the empty message 0 that onResume posts after 200 ms when the click function is
     * active.
     */
    private Handler handler = new UiHandler(this);

    /**
     * Passes the selected page to the recommend tab and to the tab at that position.
     */
    static void dispatchPageSelected(PageYunChengViewPagerActivity activity, int position) {
        if (activity.fragments != null) {
            int size = activity.fragments.size();
            for (int i = 0; i < size; i++) {
                Fragment fragment = (Fragment) activity.fragments.get(i);
                // The RecommendFragment is told about every selection, while other fragments hear
                // only of their own index. Example: selecting 2 notifies the RecommendFragment at
                // 0 and the fragment at 2.
                if (fragment instanceof RecommendFragment) {
                    if (fragment instanceof PositionListener) {
                        ((PositionListener) fragment).onPositionChanged(position);
                    }
                } else if (i == position && fragment instanceof PositionListener) {
                    ((PositionListener) fragment).onPositionChanged(position);
                }
            }
        }
    }

    /**
     * Shows the outcome of a coupon request: 1 received, 2 already joined, 0 event finished.
     */
    static void handleCouponResult(PageYunChengViewPagerActivity activity, PeriodState result) {
        if (1 == result.state) {
            activity.couponReceived = true;
            activity.sendCouponBroadcast();
            activity.couponButton.setBackgroundResource(R.drawable.ic_click_already_get_coupon);
            CloudaryApplication.getAppContext();
            AppPrefs.getInstance().saveCouponClickTime();
            // The amount is divided by 100 before formatting, so an amount of 250 is passed as
            // 2.5.
            String detail = String.format(activity.getString(R.string.send_coupon_receive_detail),
                    (float) result.amount / 100.0, result.startDate, result.endDate);
            AlertDialog couponDialog = new AlertDialog.Builder(activity).create();
            couponDialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its window attributes are read. Its width is then set to
            // 85% of the display width, so a 720 px display gives 612 px.
            couponDialog.show();
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = couponDialog.getWindow().getAttributes();
            attributes.width = (int) (display.getWidth() * 0.85);
            couponDialog.getWindow().setAttributes(attributes);
            couponDialog.setContentView(R.layout.dialog_click_send_coupon_receive_coupon_dialog_layout);
            couponDialog.setOnDismissListener(new EmptyDismissListener());
            ((Button) couponDialog.findViewById(R.id.gift_coupon_receive_i_know_button)).setOnClickListener(new DialogDismissClickListener(couponDialog));
            ((TextView) couponDialog.findViewById(R.id.receive_gift_coupon_tips2)).setText(detail);
        } else if (2 == result.state) {
            // An already-joined result is stored like a success: the button switches to the
            // received icon and today's click time is saved.
            activity.couponReceived = true;
            activity.sendCouponBroadcast();
            activity.couponButton.setBackgroundResource(R.drawable.ic_click_already_get_coupon);
            CloudaryApplication.getAppContext();
            AppPrefs.getInstance().saveCouponClickTime();
            // A non-empty server message replaces the default toast text.
            if (TextUtils.isEmpty(result.msg)) {
                UiUtil.showShortToast(activity.getApplicationContext(),
                        activity.getString(R.string.send_coupon_you_already_join_in));
            } else {
                UiUtil.showShortToast(activity.getApplicationContext(), result.msg);
            }
        } else if (result.state == 0) {
            // A finished event leaves couponReceived and the saved click time unchanged; only the
            // broadcast and a toast are sent. Any state other than 0, 1 or 2 does nothing.
            activity.sendCouponBroadcast();
            if (TextUtils.isEmpty(result.msg)) {
                UiUtil.showShortToast(activity.getApplicationContext(),
                        activity.getString(R.string.send_coupon_event_already_finished));
            } else {
                UiUtil.showShortToast(activity.getApplicationContext(), result.msg);
            }
        }
    }

    // Intentionally empty.
    static void noop() {}

    /**
     * Clears the received flag and the saved click time, then rebuilds the button from that
     * cleared state.
     */
    static void resetCoupon(PageYunChengViewPagerActivity activity) {
        activity.couponReceived = false;
        CloudaryApplication.getAppContext();
        AppPrefs.getInstance().clearCouponClickTime();
        activity.refreshCouponButton();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_main);
        // The add order fixes tab positions: 0 recommend, 1 limit free, 2 new books, 3 top, 4
        // categories. onPositionChanged relies on position 4 holding the ThreeTabListFragment.
        fragments = new ArrayList();
        tabTitles = new ArrayList();
        fragments.add(RecommendFragment.newInstance());
        tabTitles.add(getString(R.string.yuncheng_tab_recommend));
        fragments.add(BookListFragment.newInstance());
        tabTitles.add(getString(R.string.limit_free));
        fragments.add(RecommendListFragment.newInstance());
        tabTitles.add(getString(R.string.tab_new_book));
        fragments.add(TwoPaneListFragment.newInstance());
        tabTitles.add(getString(R.string.tab_top));
        fragments.add(ThreeTabListFragment.newInstance());
        tabTitles.add(getString(R.string.tab_categary));
        viewPager = (CustomerViewPager) findViewById(R.id.pager);
        viewPager.init();
        pagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setGalleryId(R.id.page_yuncheng_recommend_gallery_id);

        indicatorView = findViewById(R.id.pager_indicator);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The indicator is built with the full screen width in pixels.
        int width = outMetrics.widthPixels;
        pagerIndicator = new TabPagerIndicator(indicatorView, width, getResources());
        pagerIndicator.setViewPager(viewPager);
        pagerIndicator.setPageChangeListener(new PageChangeListener(this));
        String title = getString(R.string.app_name);
        TextView titleTextView = (TextView) findViewById(R.id.common_titlebar_name);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        View homeIcon = this.findViewById(R.id.common_titlebar_left_layout);
        if (homeIcon != null) {
        	homeIcon.setVisibility(View.GONE);
        }

        activityHelper = new ActivityHelper(getApplicationContext());
        TextView search = (TextView) this.findViewById(R.id.title_bar_more_app);
        ImageView divider = (ImageView) this.findViewById(R.id.title_bar_divider);
        // search and divider are used without null checks, so the layout must contain both ids.
        search.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        search.setBackgroundResource(R.drawable.ic_top_bar_search);
        search.setOnClickListener(new SearchClickListener(this));


        IntentFilter filter = new IntentFilter();
        filter.addAction("cloudary");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registration comes before refreshCouponButton, which may send a broadcast with the same
        // cloudary action.
        registerReceiver(couponReceiver, filter);
        refreshCouponButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back is consumed and routed to tab 0 through ActivityHelper.openTab; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handle = true;
            activityHelper.openTab(this, 0, -1);
        }
        return handle ? handle : super.onKeyDown(keyCode, event);
    }
    final void refreshCouponButton()
    {
        int i;
        AdConfig adConfig;
        int itemCount;
        // The search runs only while coupon is null, so a found entry is reused by later calls and
        // a failed search is repeated. It stops at the first item of type 3; types [1, 3, 3]
        // select index 1, and no match or an empty list leaves coupon null.
        if(coupon == null)
        {
            adConfig = AppConfigManager.getInstance().getConfig().content.adConfig;
            itemCount = adConfig.items.size();
            i = 0;
            do
            {
                if(i >= itemCount)
                {
                    coupon = null;
                    break;
                }
                coupon = adConfig.items.get(i);
                if(3 == coupon.type)
                    break;
                i++;
            } while(true);
        }
        // couponButton is assigned here, and handleCouponResult uses it afterwards, so this must
        // run first, as onCreate ensures. The button is made visible on every call and hidden
        // again if the click function is inactive.
        couponButton = (ImageButton)findViewById(R.id.title_bar_right_button2);
        couponButton.setVisibility(View.VISIBLE);
        AppConfigManager configManager;
        boolean clickedToday;
        configManager = AppConfigManager.getInstance();
        if(!configManager.getConfig().content.commonConfig.clickFunc.isActive())
        {
            couponButton.setVisibility(View.GONE);
        } else
        {
            ClickFuncConfig clickFunc = configManager.getConfig().content.commonConfig.clickFunc;
            CloudaryApplication.getAppContext();
            clickedToday = CloudConfig.isSameDay(AppPrefs.getInstance().getLastCouponClickTime(), System.currentTimeMillis());
            
            // A click already saved today selects the received icon and resends the coupon
            // broadcast.
            if(clickedToday)
            {
                couponButton.setBackgroundResource(R.drawable.ic_click_already_get_coupon);
                sendCouponBroadcast();
            } else
            {
                couponButton.setBackgroundResource(R.drawable.ic_click_get_coupon);
            }
            // A new listener replaces the old one on each call and is given whether today's click
            // already happened.
            couponButton.setOnClickListener(new ShelfClickListener(this, clickedToday));
        }
    }

    /**
     * 发通知
     */
    final void sendCouponBroadcast() {
        // The intent has no categories, so it matches the cloudary filters registered here. This
        // activity's own receivers also get it while they are registered.
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("action_notify_type", 1007);
        mBundle.putInt("source", -1);
        mIntent.putExtras(mBundle);
        mIntent.setAction("cloudary");
        sendBroadcast(mIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(couponReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("cloudary");
        mFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registration happens on every resume and is undone in onPause, so each register is
        // paired with one unregister.
        registerReceiver(refreshReceiver, mFilter);
        if(AppConfigManager.getInstance().getConfig().content.commonConfig.clickFunc.isActive())
        {
            // Message 0 is posted after 200 ms, and only while the click function is active in
            // config.
            handler.sendEmptyMessageDelayed(0, 200L);
        }
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Any exception is printed and the pause continues.
            if (refreshReceiver != null) {
                unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The popup is dismissed and the field cleared, so a later pause does not dismiss it
        // again.
        if (menuView != null) {
            menuView.dismiss();
            menuView = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (pagerIndicator != null) {
            // 保存tab
            outState.putInt("select_index", pagerIndicator.getCurrentPosition());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, which selects the first tab.
            int currentTab = savedInstanceState.getInt("select_index");
            if (indicatorView != null) {
                pagerIndicator.setCurrentItem(currentTab);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onPositionChanged(int position) {
        // 1014 is a special request rather than a page index: it moves to page 4 and, if that page
        // is a ThreeTabListFragment, calls its showRightTab. Any other value is used directly as
        // the page index.
        if(position == 1014){
            viewPager.setCurrentItem(4);
            // The size check makes index 4 valid before get is called.
            if(fragments != null && fragments.size() >= 5){
                Object page = fragments.get(4);
                if(page instanceof ThreeTabListFragment){
                    ThreeTabListFragment tlf = (ThreeTabListFragment)page;
                    tlf.showRightTab();
                }
            }
        }else{
            viewPager.setCurrentItem(position);
        }
    }
   

}
