package unnamed;

import android.os.AsyncTask;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** Saves the legacy reader's position to the shelf in the background when the reader pauses. */
public final class SaveProgressTask extends AsyncTask<Void, Void, Void> {
	private final BookReaderReadActivity activity;

	public SaveProgressTask(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		BookReaderReadActivity.getPageView(activity).saveReadProgress(
				BookReaderReadActivity.getBookId(activity));
		return null;
	}
}
