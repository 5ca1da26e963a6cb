/*
 * Runs once the view group has hidden for a tapped chapter. reset() posts message 1032 to the
 * reader's static handler, with the chapter's id in arg1 and 1 in arg2.
 */
package unnamed;

import android.os.Message;

import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.widget.Resettable;

final class ChapterItemCallback implements Resettable {
  final ChapterItemClickListener itemClick;

  ChapterItemCallback(ChapterItemClickListener itemClick) {
    this.itemClick = itemClick;
  }

  @Override
  public final void reset() {
    Message messageOptionClick = new Message();
    messageOptionClick.what = 1032;
    messageOptionClick.arg1 = itemClick.chapter.chapterId;
    messageOptionClick.arg2 = 1;
    BookReaderActivity.messageHandler.sendMessage(messageOptionClick);
  }
}
