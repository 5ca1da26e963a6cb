/*
 * Runs on the detail page's scroll timer and changes the description by one line per tick. It
 * moves scrollStep toward five when collapsing, or toward the view's line count when expanding,
 * and it cancels the timer at the target.
 */
package com.quararex.cloudary;

import android.os.Message;

import java.util.TimerTask;

public final class PageScrollTimerTask extends TimerTask
{
  final PageBookDetail detail;
  
  public PageScrollTimerTask(PageBookDetail detail)
  {
    this.detail = detail;
  }
  
  public final void run()
  {
    // The timer thread only sends message 1001 with the new count; the handler applies it with
    // setMaxLines.
    if (this.detail.scrollingDown)
    {
      // Shrink down to five lines.
      if (this.detail.scrollStep != 5)
      {
        this.detail.scrollStep--;
        Message message = new Message();
        message.what = 1001;
        message.arg1 = this.detail.scrollStep;
        this.detail.uiHandler.sendMessage(message);
      }
      else
      {
        this.detail.scrollTimer.cancel();
      }
    }
    else if (this.detail.scrollStep != this.detail.descView.getLineCount())
    {
      this.detail.scrollStep++;
      Message message = new Message();
      message.what = 1001;
      message.arg1 = this.detail.scrollStep;
      this.detail.uiHandler.sendMessage(message);
    }
    else
    {
      this.detail.scrollTimer.cancel();
    }
  }
}
