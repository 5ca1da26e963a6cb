package unnamed;

import android.os.Message;

import com.quararex.cloudary.widget.Resettable;

final class EpubBookmarkCallback implements Resettable {
	   final BookmarkItemClickListener itemClick;

	   EpubBookmarkCallback(BookmarkItemClickListener itemClick) {
	      this.itemClick = itemClick;
	   }

	   public final void reset() {
	      itemClick.adapter.activity.bookView.hide(new EpubBookmarkCallback(this.itemClick));
	      // Posts message 1032 to the activity handler, with the bookmark's status in arg1 and its
	      // updateTime in obj.
	      Message messageOptionClick = new Message();
	      messageOptionClick.what = 1032;
	      messageOptionClick.arg1 = itemClick.bookmark.status;
	      messageOptionClick.obj = itemClick.bookmark.updateTime;
	      itemClick.adapter.activity.handler.sendMessage(messageOptionClick);
	   }
	}
