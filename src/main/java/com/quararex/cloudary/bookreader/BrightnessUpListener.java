/*
 * Raises manual brightness by one step of 10, capped at the bar's maximum, leaving auto mode first
 * if needed, and sends the level to the activity as message 1001.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

import unnamed.BookListManager;

final class BrightnessUpListener
  implements View.OnClickListener
{
  final BookReaderMenuView menuView;

  BrightnessUpListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(View view)
  {
    // Any manual adjustment cancels auto brightness first, matching the down button and the seek
    // bar.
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
    int i = this.menuView.brightSeekBar.getProgress() + 10;
    // With a maximum of 100, progress 95 becomes 100 rather than 105.
    if (i > this.menuView.brightSeekBar.getMax())
      i = this.menuView.brightSeekBar.getMax();
    this.menuView.brightSeekBar.setProgress(i);
    Message message = new Message();
    message.what = 1001;
    // The level is progress plus 30, so 100 sends 130. The S1 floor of 50 matters only when that
    // sum is under 50: progress 10 sends 50 instead of 40.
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
