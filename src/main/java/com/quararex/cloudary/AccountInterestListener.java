/*
 * Starts InterestActivity on click with no extras. The PageAccountInfo serves as both the intent's
 * context and the activity that launches it.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.interestchart.InterestActivity;

final class AccountInterestListener implements View.OnClickListener {

    final PageAccountInfo info;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(info, InterestActivity.class);
        info.startActivity(intent);
    }

    AccountInterestListener(final PageAccountInfo accountInfo) {
        this.info = accountInfo;
    }
}
