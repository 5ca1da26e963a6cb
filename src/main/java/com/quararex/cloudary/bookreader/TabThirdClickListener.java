/*
 * Click handler for the third tab: it switches the chapter page to digests only when another tab
 * is showing.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

final class TabThirdClickListener implements View.OnClickListener
{

    final PageBookReadChapter page;

    TabThirdClickListener(PageBookReadChapter pagebookreadchapter)
    {
        super();
        page = pagebookreadchapter;
    }

    @Override
    public final void onClick(View view)
    {
        if (page.currentTab != 2)
            page.showDigestTab();
    }
}
