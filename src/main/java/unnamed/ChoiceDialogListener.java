package unnamed;

import android.content.DialogInterface;
import android.os.Message;

import com.quararex.cloudary.bookreader.BookReaderActivity;

/**
 * Handles taps on a bookmark's two-item choice dialog; item 0 posts the bookmark to the reader,
 * and item 1 passes its id and position to the adapter.
 */
final class ChoiceDialogListener implements DialogInterface.OnClickListener {
	ChoiceDialogListener(BookmarkLongClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// Any other index, including the dialog's negative and neutral buttons, does nothing.
		switch (which) {
		case 0:
			Message message = new Message();
			message.what = 1032;
			message.arg1 = this.owner.bookmark.status;
			message.obj = this.owner.bookmark.updateTime;
			BookReaderActivity.messageHandler.sendMessage(message);
			this.owner.adapter.activity.viewGroup.setCurrentScreen(1);
			break;

		case 1:
			BookmarkAdapter.removeBookmark(owner.adapter,
					owner.bookmark.type,
					owner.bookmark.updateTime);
			break;

		default:
			break;
		}
	}

	final BookmarkLongClickListener owner;
}
