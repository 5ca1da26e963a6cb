package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.ReaderPreferences;
import com.quararex.cloudary.util.Logger;

final class MenuDismissClickListener
    implements View.OnClickListener
{

    MenuDismissClickListener(EpubReaderMenuPopup epubreadermenupopup)
    {
        owner = epubreadermenupopup;
    }

    /**
     * Closes whichever panels are open, each with its bottom or top bar, then dismisses the popup
     * and reloads the page.
     */
    public final void onClick(View view)
    {
        if(owner.secondPanel.isShown())
        {
            owner.secondPanel.setVisibility(View.GONE);
            owner.bottomPanel.setVisibility(View.INVISIBLE);
            try
            {
                // Removal fails if the view is not attached; that is only logged, so dismissal
                // still happens.
                owner.container.removeView(owner.secondPanelView);
            }
            catch(Exception exception)
            {
                Logger.getInstance();
                Logger.debug("BookReaderMenuView", "view not attached");
            }
        }
        if(owner.firstPanel.isShown())
        {
            owner.firstPanel.setVisibility(View.GONE);
            owner.topPanel.setVisibility(View.INVISIBLE);
            try
            {
                owner.container.removeView(owner.firstPanelView);
            }
            catch(Exception exception1)
            {
                Logger.getInstance();
                Logger.debug("BookReaderMenuView", "view not attached");
            }
        }
        owner.dismiss();
        owner.reader.reloadPage();
        // Custom orientation 1 shows the landscape label; any other value shows portrait.
        if(ReaderPreferences.getInstance().getCustomOrient() == 1)
            owner.orientationLabel.setText((new StringBuilder()).append(owner.reader.getString(R.string.orientation_landscape)).toString());
        else
            owner.orientationLabel.setText((new StringBuilder()).append(owner.reader.getString(R.string.orientation_portrait)).toString());
    }

    final EpubReaderMenuPopup owner;
}
