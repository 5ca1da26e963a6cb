/*
 * Click handler for the first tab: it switches the chapter page to the chapter list only when
 * another tab is showing.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

final class TabFirstClickListener implements View.OnClickListener
{

    final PageBookReadChapter page;

    TabFirstClickListener(PageBookReadChapter pagebookreadchapter)
    {
        super();
        page = pagebookreadchapter;
    }

    @Override
    public final void onClick(View view)
    {
        if (page.currentTab != 0)
            page.showChapterTab();
    }
}
