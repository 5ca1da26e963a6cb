/*
 * Forwards a click to startPrivacyPage on the PageAccountInfo given to the constructor.
 */
package com.quararex.cloudary;

import android.view.View;

final class AccountInfoRefreshListener implements View.OnClickListener {
    final PageAccountInfo info;

    @Override
    public final void onClick(View view) {
        info.startPrivacyPage();
    }

    AccountInfoRefreshListener(final PageAccountInfo accountInfo) {
        this.info = accountInfo;
    }

}
