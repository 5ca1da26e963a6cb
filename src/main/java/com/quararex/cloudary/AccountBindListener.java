/*
 * Each click sets loginPending. A password login starts only when loggingIn is false, and
 * loggingIn is set first so that later clicks do not start another login.
 */
package com.quararex.cloudary;

import android.view.View;

final class AccountBindListener implements View.OnClickListener {
    final PageAccountInfo info;

    @Override
    public final void onClick(View v) {
        info.loginPending = true;
        if (!info.loggingIn) {
            info.loggingIn = true;
            info.loginWithPassword();
        }
    }

    AccountBindListener(final PageAccountInfo accountInfo) {
        this.info = accountInfo;
    }
}
