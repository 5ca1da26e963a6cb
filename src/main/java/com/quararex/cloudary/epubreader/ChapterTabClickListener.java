/*
 * Click handler for the chapter tab: unless tabMode is already 0, it switches the chapter page to
 * its chapter tab.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

final class ChapterTabClickListener implements View.OnClickListener {
    final EpubPageBookReadChapter page;

    ChapterTabClickListener(final EpubPageBookReadChapter page) {
        this.page = page;
    }

    @Override
    public final void onClick(final View view) {
        if (page.tabMode != 0) {
            page.showChapterTab();
        }
    }
}
