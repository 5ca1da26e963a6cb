package com.quararex.cloudary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A changed nickname was stored: the account views are filled again from the account.
 */
final class NicknameResumeReceiver extends BroadcastReceiver {
    final PageAccountInfo owner;

    NicknameResumeReceiver(PageAccountInfo page) {
        owner = page;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && "com.quararex.cloudary.action.resume_nickname".equals(intent.getAction())) {
            owner.updateUserInfoViews();
        }
    }
}
