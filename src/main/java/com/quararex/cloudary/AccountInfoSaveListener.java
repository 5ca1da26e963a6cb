/*
 * Forwards a click to loginWithPassword without reading or setting the loggingIn and loginPending
 * flags that the bind listener uses.
 */
package com.quararex.cloudary;

import android.view.View;

final class AccountInfoSaveListener implements View.OnClickListener {

    final PageAccountInfo info;

    @Override
    public final void onClick(View v) {
        // The click only calls loginWithPassword.
        info.loginWithPassword();
    }

    AccountInfoSaveListener(final PageAccountInfo accountInfo) {
        this.info = accountInfo;
    }
}
