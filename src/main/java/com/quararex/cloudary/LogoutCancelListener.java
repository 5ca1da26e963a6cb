package com.quararex.cloudary;

import android.content.DialogInterface;

/**
 * Empty: cancelling the logout dialog only closes it.
 */
final class LogoutCancelListener implements DialogInterface.OnClickListener {
    final PageUserInfo page;

    LogoutCancelListener(PageUserInfo page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
