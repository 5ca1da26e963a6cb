/*
 * Click handler for the orientation button. It closes whichever of the settings and progress
 * panels is open, removing its floating label from the window. It then dismisses the popup,
 * toggles the activity's orientation and relabels the orientation button.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.ReaderPreferences;
import com.quararex.cloudary.util.Logger;

final class MenuDismissClickListener
    implements View.OnClickListener
{

    MenuDismissClickListener(EpubReaderMenuPopup popup)
    {
        owner = popup;
    }

    public final void onClick(View view)
    {
        if(owner.settingMenu.isShown())
        {
            owner.settingMenu.setVisibility(View.GONE);
            owner.settingBg.setVisibility(View.INVISIBLE);
            try
            {
                // removeView throws if the label is not currently added to the window. The
                // exception is only logged, so the rest of the click still runs.
                owner.windowManager.removeView(owner.chapterLabel);
            }
            catch(Exception exception)
            {
                Logger.getInstance();
                Logger.debug("BookReaderMenuView", "view not attached");
            }
        }
        if(owner.progressMenu.isShown())
        {
            owner.progressMenu.setVisibility(View.GONE);
            owner.progressBg.setVisibility(View.INVISIBLE);
            try
            {
                owner.windowManager.removeView(owner.progressLabel);
            }
            catch(Exception exception)
            {
                Logger.getInstance();
                Logger.debug("BookReaderMenuView", "view not attached");
            }
        }
        // The popup is dismissed before the orientation changes.
        owner.dismiss();
        owner.activity.toggleOrientation();
        // The preference is read after toggleOrientation: value 1 selects the landscape text, and
        // any other value selects the portrait text.
        if(ReaderPreferences.getInstance().getCustomOrient() == 1)
            owner.orientationText.setText((new StringBuilder()).append(owner.activity.getString(R.string.orientation_landscape)).toString());
        else
            owner.orientationText.setText((new StringBuilder()).append(owner.activity.getString(R.string.orientation_portrait)).toString());
    }

    final EpubReaderMenuPopup owner;
}
