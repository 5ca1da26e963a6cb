/*
 * ActionCallback that, on its action, builds an ActivityHelper from the shelf's application
 * context and asks it to open tab 2 with code 103.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.baseactivity.ActivityHelper;
import com.quararex.cloudary.util.ActionCallback;

final class ShelfActionCallback
    implements ActionCallback
{

    ShelfActionCallback(PageShelf shelf)
    {
        this.shelf = shelf;
    }

    public final void onAction()
    {
        ActivityHelper activityHelper = new ActivityHelper(shelf.getApplicationContext());
        activityHelper.openTab(shelf, 2, 103);
    }

    final PageShelf shelf;
}
