/*
 * Lists the user's gift coupons below a header with a count summary and a user-guide link.
 * CouponListController holds the coupon list and its loading, and it survives configuration
 * changes as the retained non-configuration instance. CallbackHandler routes messages to
 * CouponListMessageHandler. onResume messages the handler while the list is empty, and onPause
 * cancels loading once the screen is finishing.
 */
package com.quararex.cloudary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quararex.cloudary.util.DensityUtil;

import unnamed.CouponListAdapter;
import unnamed.CallbackHandler;

public class PageCouponListActivity extends LoadableListActivity {
    static final String TAG = PageCouponListActivity.class.getSimpleName();

    CouponListController couponData;

    CouponListAdapter adapter;

    int loadedCount;

    CallbackHandler handler;

    TextView countSummary;
    TextView userGuideView;

    /**
     * Replaces the whole content with the empty layout and wires its title-bar back button to
     * close the activity. It also re-points countSummary and userGuideView at that layout's views,
     * so later updateCountSummary calls write there.
     */
    void showEmptyView() {
        View emptyLayout = LayoutInflater.from(app).inflate(R.layout.page_coupon_list_empty_view, null);
        setContentView(emptyLayout);
        countSummary = (TextView) emptyLayout
                .findViewById(R.id.item_list_user_coupon_header_count_summary);
        ((TextView) emptyLayout.findViewById(R.id.common_titlebar_name))
                .setText(getString(R.string.gift_coupon_my_coupon));
        // Looked up through the activity because setContentView above replaced the window content.
        View titleBarBack = findViewById(R.id.common_titlebar_left_layout);
        TextView backText = (TextView) findViewById(R.id.common_titlebar_left);
        backText.setBackgroundResource(R.drawable.ic_back);
        backText.setText("");
        titleBarBack.setOnClickListener(new CloseActivityClickListener(this));
        userGuideView = (TextView) emptyLayout
                .findViewById(R.id.item_list_user_coupon_header_user_guide);
        userGuideView.setOnClickListener(new OpenUserGuideClickListener(this));
        updateCountSummary();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        handler = new CallbackHandler(new CouponListMessageHandler(this));
        Object lastOne = getLastNonConfigurationInstance();
        // Reusing the retained controller keeps coupons already loaded before a rotation instead
        // of starting from an empty list.
        if (lastOne != null && lastOne instanceof CouponListController) {
            couponData = (CouponListController) lastOne;
        } else {
            couponData = new CouponListController(this);
        }

        View topheader = LayoutInflater.from(app).inflate(
                R.layout.item_list_user_coupon_header, null);
        countSummary = (TextView) topheader
                .findViewById(R.id.item_list_user_coupon_header_count_summary);
        userGuideView = (TextView) topheader
                .findViewById(R.id.item_list_user_coupon_header_user_guide);
        listView.addHeaderView(topheader);

        countSummary.setOnClickListener(new NoOpClickListener(this));
        userGuideView.setOnClickListener(new OpenUserGuideClickListener(this));

        setBackMode(true);
        clearHelper();
        setTitleText(getString(R.string.gift_coupon_my_coupon));
        listView.setVerticalScrollBarEnabled(false);

        adapter = new CouponListAdapter(this, handler);
        adapter.setCoupons(couponData.getList());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setHasMore(true);

        listView.setOnScrollListener(new ScrollBarVisibilityListener(this));

        updateCountSummary();
    }

    final void updateCountSummary() {
        if (countSummary != null) {
            // The list size is the only format argument, e.g. three coupons calls
            // String.format(summaryFormat, 3). A missing controller or list counts as 0.
            String summaryFormat = getString(R.string.gift_coupon_have_count);
            int size = 0;
            if (couponData != null && couponData.getList() != null) {
                size = couponData.getList().size();
            }
            String summaryText = String.format(summaryFormat, size);
            countSummary.setText(summaryText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message 1 is sent only while no coupons are held; a screen that already has coupons
        // sends nothing.
        if (couponData.getList().size() == 0) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        listView.setVerticalScrollBarEnabled(false);

        // Loading is cancelled only when the activity is finishing. A pause for a rotation keeps
        // it, because the controller is handed to the next instance.
        if (isFinishing()) {
            couponData.cancelLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Stops the running task before returning the controller for the next instance to pick up
        // in onCreate.
        couponData.stopTask();
        return couponData;
    }

    @Override
    public final boolean isDataEmpty() {
        return DensityUtil.isEmpty(couponData);
    }

}
