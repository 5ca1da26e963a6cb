package unnamed;

import android.content.DialogInterface;
import android.os.Message;

import com.quararex.cloudary.bookreader.BookReaderActivity;

/**
 * Handles taps on a bookmark's two-item choice dialog; item 0 posts the bookmark to the reader,
 * and item 1 passes its id and chapter to the adapter.
 */
final class ChoiceDialogListener implements DialogInterface.OnClickListener {
	ChoiceDialogListener(BookmarkLongClickListener bookmarklongclicklistener) {
		super();
		this.owner = bookmarklongclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {

		// Any other index, including the dialog's negative and neutral buttons, does nothing.
		switch (i) {
		case 0:
			Message message = new Message();
			message.what = 1032;
			message.arg1 = this.owner.bookmark.position;
			message.obj = this.owner.bookmark.chapterId;
			BookReaderActivity.messageHandler.sendMessage(message);
			this.owner.adapter.activity.viewGroup.switchMode(1);
			break;

		case 1:
			BookmarkAdapter.access$100(owner.adapter,
					owner.bookmark.id,
					owner.bookmark.chapterId);
			break;

		default:
			break;
		}
	}

	final BookmarkLongClickListener owner;
}
