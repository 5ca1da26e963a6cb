package com.quararex.cloudary.bookreader;

import android.os.Message;

import com.quararex.cloudary.widget.OnColorChangedListener;

final class MarginChangeListener
  implements OnColorChangedListener
{
  final BookReaderMenuView menuView;

  MarginChangeListener(BookReaderMenuView paramBookReaderMenuView)
  {
    this.menuView = paramBookReaderMenuView;
  }

  @Override
  public final void onColorChanged(int paramInt, boolean paramBoolean)
  {
    // The flag chooses which pending index is stored: true sets the chapter index, false the page
    // index. 999 is the same value PageSwitchClickListener sends for index 0.
    if (paramBoolean)
      this.menuView.activity.pendingChapterIndex = paramInt;
    else
      this.menuView.activity.pendingPageIndex = paramInt;
    Message localMessage = new Message();
    localMessage.what = 1010;
    localMessage.arg1 = 999;
    BookReaderActivity.messageHandler.sendMessage(localMessage);
  }
}
