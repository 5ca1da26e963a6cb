/*
 * Closes the search page by finishing its activity when the close control is tapped.
 */
package com.quararex.cloudary;

import android.view.View;

final class SearchCloseClickListener implements View.OnClickListener {
    final PageSearch search;

    SearchCloseClickListener(PageSearch search) {
        this.search = search;
    }

    public final void onClick(View v) {
        this.search.finish();
    }
}
