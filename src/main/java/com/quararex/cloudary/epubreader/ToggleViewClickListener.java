/*
 * Click handler that flips the settings background overlay between visible and invisible, based on
 * whether it is currently shown. It then switches the popup to page mode 2.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

final class ToggleViewClickListener
    implements View.OnClickListener
{

    ToggleViewClickListener(EpubReaderMenuPopup popup)
    {
        owner = popup;
    }

    public final void onClick(View view)
    {
        if(owner.settingBg.isShown())
            owner.settingBg.setVisibility(View.INVISIBLE);
        else
            owner.settingBg.setVisibility(View.VISIBLE);
        owner.setPageMode(2);
    }

    final EpubReaderMenuPopup owner;
}
