package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.R;

final class HideViewClickListener
    implements View.OnClickListener
{

    HideViewClickListener(EpubReaderMenuPopup epubreadermenupopup)
    {
        owner = epubreadermenupopup;
    }

    /**
     * The animation starts before the popup is set GONE. loadItems runs before clearItems, then
     * the navigator returns to page 0 and the menu closes.
     */
    public final void onClick(View view)
    {
        owner.reader.animateView(owner.popupView, R.anim.push_down_out);
        owner.popupView.setVisibility(View.GONE);
        owner.reader.navigator.chapterList.loadItems();
        owner.reader.navigator.chapterList.clearItems();
        owner.reader.navigator.setCurrentPage(0);
        owner.reader.setMenuVisible(false);
    }

    final EpubReaderMenuPopup owner;
}
