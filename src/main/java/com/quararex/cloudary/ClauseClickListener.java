package com.quararex.cloudary;

import android.view.View;

/**
 * The consent text opens the licensing page.
 */
final class ClauseClickListener implements View.OnClickListener {
    final PageAccountInfo owner;

    ClauseClickListener(PageAccountInfo page) {
        owner = page;
    }

    @Override
    public final void onClick(View view) {
        owner.startPrivacyPage();
    }
}
