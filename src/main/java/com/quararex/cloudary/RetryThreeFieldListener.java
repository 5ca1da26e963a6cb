/*
 * Once the empty-field warning is confirmed, reopens the page's safe card dialog, passing the
 * submit listener's inputValues and the three trimmed values typed before.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class RetryThreeFieldListener implements
        DialogInterface.OnClickListener {

    RetryThreeFieldListener(ThreeFieldSubmitListener owner, String[] strs) {
        this.owner = owner;
        this.values = strs;
    }

    private final ThreeFieldSubmitListener owner;
    final String[] values;

    public final void onClick(DialogInterface dialog, int which) {
        owner.account.showSafeCardDialog(owner.inputValues, values);
    }
}
