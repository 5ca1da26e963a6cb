package unnamed;

import android.content.DialogInterface;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** "Confirm" of the legacy reader's quit question: leaves the app. */
public final class QuitOkListener implements DialogInterface.OnClickListener {
	private final BookReaderReadActivity activity;

	public QuitOkListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.exitApp(activity);
	}
}
