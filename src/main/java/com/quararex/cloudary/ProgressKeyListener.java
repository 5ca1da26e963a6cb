package com.quararex.cloudary;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on PageUserInfo's progress dialog stops the running user info request and closes
 * the dialog; other keys are left to the dialog.
 */
final class ProgressKeyListener implements DialogInterface.OnKeyListener {
    final PageUserInfo page;

    ProgressKeyListener(PageUserInfo page) {
        this.page = page;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (page.userInfoTask != null) {
                page.userInfoTask.cancel(true);
                page.userInfoTask = null;
            }
            page.hideProgressDialog();
            return true;
        }
        return false;
    }
}
