/*
 * Refuse button handler: it stores "authorizationt" as false with a synchronous commit, then
 * closes the privacy page.
 */
package com.quararex.cloudary;

import android.view.View;

final class PrivacyRefuseListener implements View.OnClickListener {

    final PagePrivacy page;

    PrivacyRefuseListener(PagePrivacy page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.prefsEditor.putBoolean("authorizationt", false);
        page.prefsEditor.commit();
        page.finish();
    }
}
