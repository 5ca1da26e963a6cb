/*
 * Refreshes the search page's animation layout when the clear control is tapped.
 */
package com.quararex.cloudary;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
    final PageSearch search;

    SearchClearClickListener(PageSearch search) {
        this.search = search;
    }

    public final void onClick(View v) {
        this.search.animationLayout.refresh();
    }
}
