/*
 * Activity that shows a promotion book list. newIntent packs a promotion type, price and title
 * into the launch intent. onCreate reads them back to build a PromotionListFragment inside the
 * base container.
 */
package com.quararex.cloudary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PagePromotionBookListFragmentActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Nothing is added without extras. On recreation the earlier fragment is restored by the
        // fragment manager, so it is not added twice.
        if (extras != null && savedInstanceState == null) {
            PromotionListFragment fragment = PromotionListFragment.newInstance(extras.getString("promotion_type"), extras.getString("price"),extras.getString("title"));
            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            ft.add(containerId, fragment);
            ft.commit();
        }
    }

    public static Intent newIntent(Context context, String promotionType,String price, String title) {
        Intent intent = new Intent();
        intent.setClass(context, PagePromotionBookListFragmentActivity.class);
        Bundle bundle = new Bundle();
        // Null or empty values are left out of the bundle, so getString in onCreate returns null
        // for them.
        if(!TextUtils.isEmpty(promotionType)){
            bundle.putString("promotion_type", promotionType);
        }
        if(!TextUtils.isEmpty(price)){
            bundle.putString("price", price);
        }
        if(!TextUtils.isEmpty(title)){
            bundle.putString("title", title);
        }
        // The bundle is attached even when it is empty. getExtras in onCreate is then still
        // non-null, and the fragment is built with null arguments.
        intent.putExtras(bundle);
        return intent;
    }
}
