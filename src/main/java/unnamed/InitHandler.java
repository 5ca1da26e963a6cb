package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** Opens the legacy reader's chapter once onCreate has returned (message 0). */
public final class InitHandler extends Handler {
	private final BookReaderReadActivity activity;

	public InitHandler(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.checkChapterAvailable();
	}
}
