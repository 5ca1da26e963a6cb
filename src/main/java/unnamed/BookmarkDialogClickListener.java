/*
 * Handles the two options of a bookmark's dialog. Option 0 posts message 1032 to the activity's
 * handler, with the bookmark's status in arg1 and its update time in obj, and then switches the
 * book view to screen 1. Option 1 deletes the bookmark by its type and update time through the
 * adapter.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;

final class BookmarkDialogClickListener implements DialogInterface.OnClickListener {
	   final EpubBookmarkLongClickListener listener;

	   BookmarkDialogClickListener(EpubBookmarkLongClickListener listener) {
	      this.listener = listener;
	   }

	   public final void onClick(DialogInterface dialog, int which) {
	      switch(which) {
	      case 0:
	         Message messageOptionClick = new Message();
	         messageOptionClick.what = 1032;
	         messageOptionClick.arg1 = listener.bookmark.status;
	         messageOptionClick.obj = listener.bookmark.updateTime;
	         listener.adapter.activity.handler.sendMessage(messageOptionClick);
	         listener.adapter.activity.bookView.setCurrentScreen(1);
	         break;
	      case 1:
	         EpubBookmarkAdapter.deleteBookmark(listener.adapter, listener.bookmark.type, listener.bookmark.updateTime);
	         break;
	      default:
	         break;
	      }

	   }
	}
