package com.quararex.cloudary;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that grows or shrinks the description by one line per tick. It posts message 1001 to
 * uiHandler instead of touching the view from the timer thread.
 */
public final class PageScrollTimerTask extends TimerTask
{
  final PageBookDetail detail;
  
  public PageScrollTimerTask(PageBookDetail paramPageBookDetail)
  {
    this.detail = paramPageBookDetail;
  }
  
  public final void run()
  {
    if (this.detail.scrollingDown)
    {
      // Shrink down to five lines.
      if (this.detail.scrollStep != 5)
      {
        PageBookDetail localPageBookDetail3 = this.detail;
        localPageBookDetail3.scrollStep = (-1 + localPageBookDetail3.scrollStep);
        Message localMessage3 = new Message();
        localMessage3.what = 1001;
        localMessage3.arg1 = this.detail.scrollStep;
        this.detail.uiHandler.sendMessage(localMessage3);
      }
      else
      {
        // The timer stops once five lines are reached.
        this.detail.scrollTimer.cancel();
      }
    }
    else if (this.detail.scrollStep != this.detail.descView.getLineCount())
    {
      PageBookDetail localPageBookDetail1 = this.detail;
      // Expands until scrollStep equals the description's full line count, then cancels the timer.
      localPageBookDetail1.scrollStep = (1 + localPageBookDetail1.scrollStep);
      Message localMessage2 = new Message();
      localMessage2.what = 1001;
      localMessage2.arg1 = this.detail.scrollStep;
      this.detail.uiHandler.sendMessage(localMessage2);
    }
    else
    {
      this.detail.scrollTimer.cancel();
    }
  }
}
