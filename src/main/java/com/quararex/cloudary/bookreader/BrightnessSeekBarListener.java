/*
 * Forwards brightness seek bar changes to the activity as message 1001 while the user drags the
 * bar. The bound callback does nothing.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Color;
import android.os.Message;

import com.quararex.cloudary.R;
import com.quararex.cloudary.widget.MySeekBar;
import com.quararex.cloudary.widget.SeekListener;

import unnamed.BookListManager;

final class BrightnessSeekBarListener
  implements SeekListener
{
  final BookReaderMenuView menuView;

  BrightnessSeekBarListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  /**
   * Required by SeekListener but has no effect for brightness; the level is sent from
   * onPageSelected instead.
   */
  @Override
  public final void onSeekBarBound(MySeekBar seekBar)
  {
  }

  @Override
  public final void onPageSelected(int progress)
  {
    // Changes reported while the bar is not being dragged are ignored.
    if (this.menuView.brightSeekBar.isDragging())
    {
      // Dragging overrides auto brightness the same way the up and down buttons do: manual mode,
      // saved preference, normal icon and two-color track.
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
      Message message = new Message();
      message.what = 1001;
      // Progress 12 gives 42, which S1 mode raises to 50; progress 30 gives 60 in either mode.
      message.arg1 = (progress + 30);
      if ((BookListManager.getInstance(this.menuView.activity).isS1Mode()) && (progress + 30 < 50))
        message.arg1 = 50;
      BookReaderActivity.messageHandler.sendMessage(message);
    }
  }
}
