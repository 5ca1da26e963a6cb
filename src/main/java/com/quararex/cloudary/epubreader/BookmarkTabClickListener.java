/*
 * Click handler for the bookmark tab: unless the chapter page's tabMode is already 1, it asks the
 * page to reload from its database.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

final class BookmarkTabClickListener implements View.OnClickListener {
    final EpubPageBookReadChapter page;

    BookmarkTabClickListener(final EpubPageBookReadChapter page) {
        this.page = page;
    }

    @Override
    public final void onClick(final View view) {
        if (page.tabMode != 1) {
            page.loadFromDatabase();
        }
    }
}
