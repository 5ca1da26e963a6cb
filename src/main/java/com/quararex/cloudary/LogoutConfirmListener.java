package com.quararex.cloudary;

import android.content.DialogInterface;

import com.quararex.cloudary.basetype.UserAccount;

/**
 * Confirms the logout on PageUserInfo: the account is logged out (which tells the open pages) and
 * the page closes.
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final PageUserInfo page;

    LogoutConfirmListener(PageUserInfo page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserAccount.logoutAndNotify();
        page.finish();
    }
}
