/*
 * Shows a coupon-gift event description, passed in the "TEXT" extra, under a title bar with a back
 * button.
 */
package com.quararex.cloudary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;

public class PageCheckSendCouponEventDescription extends CommonBaseActivity {

    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_check_send_coupon_event);

        String description = null;
        Bundle extras = getIntent().getExtras();
        // An empty or missing "TEXT" falls back to the default description when other extras are
        // present. With no extras at all, description stays null and the view keeps its layout
        // text.
        if (extras != null) {
            description = extras.getString("TEXT");
            if(TextUtils.isEmpty(description)){
                description = getString(R.string.send_gift_coupon_description_default);
            }
        }

        descriptionView = (TextView) findViewById(R.id.page_check_send_coupon_event_description_textview);
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        }

        initTitleBar();
        setBackMode(true);
        setTitle(getString(R.string.send_gift_coupon_description_title));
    }

}
