package unnamed;

import android.view.View;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** Menu entry of the legacy reader: closes the menu and asks whether to quit. */
public final class ExitClickListener implements View.OnClickListener {
	private final BookReaderReadActivity activity;

	public ExitClickListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReaderReadActivity.getMenuPopup(activity).dismiss();
		BookReaderReadActivity.showQuitDialog(activity);
	}
}
