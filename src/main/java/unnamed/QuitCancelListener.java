package unnamed;

import android.content.DialogInterface;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** "Cancel" of the legacy reader's quit question: stays in the reader. */
public final class QuitCancelListener implements DialogInterface.OnClickListener {
	private final BookReaderReadActivity activity;

	public QuitCancelListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
