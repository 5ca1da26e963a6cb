/*
 * Dispatches broadcasts for a BaseTabActivity by the int extra "action_notify_type" to static
 * BaseTabActivity callbacks. A null intent, missing extras or an unknown type does nothing. Type
 * 1000 fires only when an OrderStartInfoParcelable is present. Type 1002 fires only when
 * "rpid_bookid" is non-empty according to the activity's isEmptyText.
 */
package com.quararex.cloudary.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.order.OrderStartInfoParcelable;

final class BaseTabReceiver extends BroadcastReceiver {
    /**
     * The owning activity, used here only for the isEmptyText check.
     */
    final BaseTabActivity activity;

    BaseTabReceiver(BaseTabActivity baseTabActivity) {
        this.activity = baseTabActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // getInt returns 0 for a missing key, so such broadcasts fall to default.
                switch (extras.getInt("action_notify_type")) {
                    case 1000:
                        OrderStartInfoParcelable orderStartInfoParcelable = (OrderStartInfoParcelable) extras.getParcelable("order_extras_parcelable");
                        if (orderStartInfoParcelable != null) {
                            orderStartInfoParcelable.isAutoBuy();
                            orderStartInfoParcelable.getOrderKey();
                            BaseTabActivity.onTabsReady();
                            return;
                        } else {
                            return;
                        }
                    case 1001:
                        extras.getInt("source", -1);
                        BaseTabActivity.onTabsHidden();
                        return;
                    case 1002:
                        String string = extras.getString("rpid_bookid");
                        extras.getInt("progress");
                        extras.getInt("code");
                        extras.getSerializable("object");
                        if (!this.activity.isEmptyText(string)) {
                            BaseTabActivity.onTabsRefreshed();
                            return;
                        }
                        return;
                    case 1003:
                        BaseTabActivity.onTabsChanged();
                        return;
                    case 1004:
                        BaseTabActivity.onTabsShown();
                        return;
                    case 1006:
                        BaseTabActivity.onTabsLoaded();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
