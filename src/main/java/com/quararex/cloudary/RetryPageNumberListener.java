/*
 * Once the empty-input warning is confirmed, reopens the page's dynamic password dialog with a
 * null first argument and the submit listener's fieldTemplate.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class RetryPageNumberListener implements
        DialogInterface.OnClickListener {

    RetryPageNumberListener(PageNumberSubmitListener owner) {
        this.owner = owner;
    }

    private final PageNumberSubmitListener owner;

    public final void onClick(DialogInterface dialog, int which) {
        owner.account.showDynamicPasswordDialog(null, owner.fieldTemplate);
    }
}
