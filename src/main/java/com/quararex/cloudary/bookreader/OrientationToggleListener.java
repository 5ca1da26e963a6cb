/*
 * Switches the reader between portrait and landscape. Any expanded setting or progress menu is
 * collapsed and its window overlay removed, the menu is dismissed, the activity toggles
 * orientation, and the menu's orientation label is updated.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class OrientationToggleListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  OrientationToggleListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.menuView.settingMenu.isShown())
    {
      this.menuView.settingMenu.setVisibility(View.GONE);
      this.menuView.settingBgView.setVisibility(View.INVISIBLE);
      try
      {
        // removeView throws for an overlay that is not in the window; logging the exception lets
        // the toggle still happen.
        this.menuView.windowManager.removeView(this.menuView.letterOverlay);
      }
      catch (Exception e)
      {
        Logger.getInstance();
        Logger.debug("BookReaderMenuView", "view not attached");
      }
    }
    if (this.menuView.progressMenu.isShown())
    {
      this.menuView.progressMenu.setVisibility(View.GONE);
      this.menuView.progressBgView.setVisibility(View.INVISIBLE);
      try
      {
        this.menuView.windowManager.removeView(this.menuView.progressOverlay);
      }
      catch (Exception e)
      {
        Logger.getInstance();
        Logger.debug("BookReaderMenuView", "view not attached");
      }
    }
    // The menu closes before toggleOrientation runs.
    this.menuView.dismiss();
    this.menuView.activity.toggleOrientation();
    // The value is read after toggleOrientation, so the label reflects whatever that call leaves:
    // 1 shows the landscape string, and any other value shows portrait.
    if (ReaderPreferences.getInstance().getCustomOrient() == 1)
      this.menuView.orientationTextView.setText(this.menuView.activity.getString(R.string.orientation_landscape));
    else
      this.menuView.orientationTextView.setText(this.menuView.activity.getString(R.string.orientation_portrait));
  }
}
