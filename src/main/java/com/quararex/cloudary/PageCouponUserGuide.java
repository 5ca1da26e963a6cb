/*
 * Static guide screen for gift coupons with a back button and title.
 */
package com.quararex.cloudary;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Window;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;

public class PageCouponUserGuide extends CommonBaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_coupon_user_guide);
        setBackMode(true);
        setTitle(getString(R.string.gift_coupon_use_guide));
        ((TextView) findViewById(R.id.page_coupon_user_guide_message)).setAutoLinkMask(Linkify.ALL);
    }
}
