package com.quararex.cloudary;

import android.view.View;

/**
 * The consent check box: each tap flips the agreement and its image.
 */
final class ClauseToggleListener implements View.OnClickListener {
    final PageAccountInfo owner;

    ClauseToggleListener(PageAccountInfo page) {
        owner = page;
    }

    @Override
    public final void onClick(View view) {
        PageAccountInfo.toggleClauseAgreed(owner);
    }
}
