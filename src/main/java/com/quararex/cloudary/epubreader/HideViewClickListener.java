/*
 * Click handler that animates the bookmark menu out and hides it. It then reloads the chapter view
 * from its chapter source and from the database, moves the book view to screen 0 and closes the
 * menu.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.R;

final class HideViewClickListener
    implements View.OnClickListener
{

    HideViewClickListener(EpubReaderMenuPopup popup)
    {
        owner = popup;
    }

    public final void onClick(View view)
    {
        // The push-down animation is started before the view is set to GONE.
        owner.activity.applyAnimation(owner.bookmarkMenu, R.anim.push_down_out);
        owner.bookmarkMenu.setVisibility(View.GONE);
        owner.activity.bookView.chapterView.loadChapters();
        owner.activity.bookView.chapterView.loadFromDatabase();
        owner.activity.bookView.snapToScreen(0);
        owner.activity.showMenu(false);
    }

    final EpubReaderMenuPopup owner;
}
