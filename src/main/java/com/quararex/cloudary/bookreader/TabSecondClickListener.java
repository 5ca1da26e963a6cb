/*
 * Click handler for the second tab: it switches the chapter page to bookmarks only when another
 * tab is showing.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

final class TabSecondClickListener implements View.OnClickListener
{

    final PageBookReadChapter page;

    TabSecondClickListener(PageBookReadChapter pagebookreadchapter)
    {
        super();
        page = pagebookreadchapter;
    }

    @Override
    public final void onClick(View view)
    {
        if (page.currentTab != 1)
            page.showBookmarkTab();
    }
}
