/*
 * Lowers manual brightness by one step of 10 on the brightness seek bar, leaving auto mode first
 * if it is on, and sends the new level to the activity's handler as message 1001.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

import unnamed.BookListManager;

final class BrightnessDownListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  BrightnessDownListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    int i = 0;
    // Touching this control counts as choosing manual brightness, so auto mode is switched off and
    // the icon and track colors are reset before the step.
    if (ReaderPreferences.getInstance().isAutoBrightness())
    {
      BookReaderActivity activity = this.menuView.activity;
      this.menuView.activity.getContentResolver();
      activity.setBrightnessModeManual();
      ReaderPreferences.getInstance().setAutoBrightness(false);
      this.menuView.systemBrightView.setBackgroundDrawable(this.menuView.activity.getResources().getDrawable(R.drawable.ic_bright));
      this.menuView.brightSeekBar.setTrackColors(Color.argb(255, 71, 179, 255), Color.argb(255, 0, 121, 206), true);
      this.menuView.brightSeekBar.postInvalidate();
    }
    // Clamped at zero: progress 25 becomes 15, and progress 5 becomes 0.
    int j = this.menuView.brightSeekBar.getProgress() - 10;
    if (j >= 0)
      i = j;
    this.menuView.brightSeekBar.setProgress(i);
    Message message = new Message();
    message.what = 1001;
    // Uses the same mapping as the other brightness controls: the level is progress plus 30, so 15
    // sends 45, and S1 mode raises anything under 50 to 50.
    message.arg1 = (i + 30);
    if (BookListManager.getInstance(this.menuView.activity).isS1Mode())
    {
      i += 30;
      if (i < 50)
        message.arg1 = 50;
    }
    BookReaderActivity.messageHandler.sendMessage(message);
  }
}
