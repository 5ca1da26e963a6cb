/*
 * Flips the reader between automatic and manual brightness. It saves the choice in
 * ReaderPreferences, recolors the brightness seek bar and icon, and sends message 1001 to the
 * activity's handler with the level to apply.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

import unnamed.BookListManager;

final class BrightnessAutoToggleListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  BrightnessAutoToggleListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    // Auto being on means this click turns it off: the system mode becomes manual and the bar's
    // current position supplies the level.
    if (ReaderPreferences.getInstance().isAutoBrightness())
    {
      BookReaderActivity activity = this.menuView.activity;
      this.menuView.activity.getContentResolver();
      activity.setBrightnessModeManual();
      ReaderPreferences.getInstance().setAutoBrightness(false);
      this.menuView.brightSeekBar.setTrackColors(Color.argb(255, 71, 179, 255), Color.argb(255, 0, 121, 206), true);
      this.menuView.brightSeekBar.postInvalidate();
      int i = this.menuView.brightSeekBar.getProgress();
      Message message = new Message();
      message.what = 1001;
      // The bar position is offset by 30, so progress 0 sends 30. In S1 mode the level has a floor
      // of 50, so progress 10 gives 40, which is raised to 50.
      message.arg1 = (i + 30);
      if (BookListManager.getInstance(this.menuView.activity).isS1Mode())
      {
        i += 30;
        if (i < 50)
          message.arg1 = 50;
      }
      BookReaderActivity.messageHandler.sendMessage(message);
      this.menuView.systemBrightView.setBackgroundDrawable(this.menuView.activity.getResources().getDrawable(R.drawable.ic_bright));
    }
    else
    {
      ReaderPreferences.getInstance().setAutoBrightness(true);
      // Both track colors get the same value, unlike the two-color track set in the manual branch.
      this.menuView.brightSeekBar.setTrackColors(-10066330, -10066330, true);
      this.menuView.brightSeekBar.postInvalidate();
      Message message = new Message();
      message.what = 1001;
      // When auto is turned back on, arg1 is -1 if the activity flags system brightness, otherwise
      // it is the activity's stored brightness value.
      if (this.menuView.activity.isSystemBrightness)
        message.arg1 = -1;
      else
        message.arg1 = this.menuView.activity.brightness;
      BookReaderActivity.messageHandler.sendMessage(message);
      this.menuView.systemBrightView.setBackgroundDrawable(this.menuView.activity.getResources().getDrawable(R.drawable.ic_bright_press));
    }
  }
}
