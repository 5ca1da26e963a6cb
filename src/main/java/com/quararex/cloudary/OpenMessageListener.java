/*
 * Starts the message activity when the bound view is clicked, with the account page serving both
 * as the Intent's context and as the activity that launches it.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.message.CloudaryMessageActivity;

final class OpenMessageListener implements View.OnClickListener {

    OpenMessageListener(PageAccountInfo route) {
        this.account = route;
    }

    private final PageAccountInfo account;

    public final void onClick(View v) {
        Intent messageIntent = new Intent(account,
                CloudaryMessageActivity.class);
        account.startActivity(messageIntent);
    }
}
