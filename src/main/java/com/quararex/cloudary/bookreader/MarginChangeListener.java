/*
 * Takes an index chosen in a picker and stores it on the activity as the pending chapter or page
 * index. It then sends message 1010 with arg1 999, the same message PageSwitchClickListener sends
 * for page index 0.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;

import com.quararex.cloudary.widget.OnColorChangedListener;

final class MarginChangeListener
  implements OnColorChangedListener
{
  final BookReaderMenuView menuView;

  MarginChangeListener(BookReaderMenuView menuView)
  {
    this.menuView = menuView;
  }

  @Override
  public final void onColorChanged(int index, boolean isChapter)
  {
    if (isChapter)
      this.menuView.activity.pendingChapterIndex = index;
    else
      this.menuView.activity.pendingPageIndex = index;
    Message message = new Message();
    message.what = 1010;
    message.arg1 = 999;
    BookReaderActivity.messageHandler.sendMessage(message);
  }
}
