/*
 * Consumes every touch on its view. On each press it swaps the reader's current tip popup for the
 * one from ReaderHelperPopup.forReaderTip2 and shows it over the view group.
 */
package com.quararex.cloudary.bookreader;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.widget.ReaderHelperPopup;

final class ReaderTouchListener
  implements View.OnTouchListener
{
  final ReaderInitRunnable host;

  ReaderTouchListener(ReaderInitRunnable host)
  {
    this.host = host;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // tipPopup must be non-null when a press arrives, because it is dismissed without a check.
      this.host.activity.tipPopup.dismiss();
      this.host.activity.tipPopup = null;
      this.host.activity.tipPopup = ReaderHelperPopup.forReaderTip2(this.host.activity);
      // If forReaderTip2 returns null, nothing is shown and tipPopup stays null.
      if (this.host.activity.tipPopup != null)
        this.host.activity.tipPopup.show(this.host.activity.viewGroup);
    }
    return true;
  }
}
