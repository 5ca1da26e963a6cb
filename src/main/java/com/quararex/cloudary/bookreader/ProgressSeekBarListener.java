/*
 * Shows the reading position in an overlay while the progress seek bar moves, and on the bound
 * callback sends message 1014 to the activity. Both callbacks do nothing unless the page
 * provider's canTurnPage is set.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.widget.MySeekBar;
import com.quararex.cloudary.widget.SeekListener;

final class ProgressSeekBarListener
  implements SeekListener
{
  final BookReaderMenuView menuView;

  ProgressSeekBarListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onPageSelected(int progress)
  {
    if (this.menuView.activity.getPageProvider().canTurnPage)
    {
      this.menuView.progressOverlay.setVisibility(View.VISIBLE);
      // Progress is shown in tenths, so 456 displays as 45.6 between the left and right strings.
      // Online books use a different left string.
      if (!this.menuView.activity.getBook().isOnlineBook())
        this.menuView.progressOverlay.setText(this.menuView.activity.getString(R.string.menu_read_progress_left) + this.menuView.progressSeekBar.getProgress() / 10.0F + this.menuView.activity.getString(R.string.menu_read_progress_right));
      else
        this.menuView.progressOverlay.setText(this.menuView.activity.getString(R.string.menu_read_progress_left_online) + this.menuView.progressSeekBar.getProgress() / 10.0F + this.menuView.activity.getString(R.string.menu_read_progress_right));
      // Restarts the 2500 ms delay for menuHandler on each change, so it runs once after movement
      // stops.
      this.menuView.handler.removeCallbacks(this.menuView.menuHandler);
      this.menuView.handler.postDelayed(this.menuView.menuHandler, 2500L);
    }
  }

  @Override
  public final void onSeekBarBound(MySeekBar seekBar)
  {
    if (this.menuView.activity.getPageProvider().canTurnPage)
    {
      Message message = new Message();
      message.what = 1014;
      // arg1 and arg2 carry the bar's progress and maximum, for example 500 and 1000. canTurnPage
      // is then cleared, so no second jump is sent until it is set again.
      message.arg1 = seekBar.getProgress();
      message.arg2 = seekBar.getMax();
      BookReaderActivity.messageHandler.sendMessage(message);
      this.menuView.activity.getPageProvider().canTurnPage = false;
    }
  }
}
