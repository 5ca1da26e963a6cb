/*
 * Agree button handler: it stores "authorizationt" as true with a synchronous commit, then closes
 * the privacy page.
 */
package com.quararex.cloudary;

import android.view.View;

final class PrivacyAgreeListener implements View.OnClickListener {

    final PagePrivacy page;

    PrivacyAgreeListener(PagePrivacy page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.prefsEditor.putBoolean("authorizationt", true);
        page.prefsEditor.commit();
        page.finish();
    }
}
