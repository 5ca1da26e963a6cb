/*
 * Click handler that only switches the owning popup to page mode 1.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

final class ModeClickListener
    implements View.OnClickListener
{

    ModeClickListener(EpubReaderMenuPopup popup)
    {
        owner = popup;
    }

    public final void onClick(View view)
    {
        owner.setPageMode(1);
    }

    final EpubReaderMenuPopup owner;
}
