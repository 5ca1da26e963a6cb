package com.quararex.cloudary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refills PageUserInfo's fields when a "getuserinforeceiver" broadcast says the account changed.
 */
final class UserInfoReceiver extends BroadcastReceiver {
    final PageUserInfo page;

    UserInfoReceiver(PageUserInfo page) {
        this.page = page;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        page.showUserInfo();
    }
}
