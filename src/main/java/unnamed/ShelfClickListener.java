package unnamed;

import android.view.View;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** Menu entry of the legacy reader: closes the menu and goes back to the shelf. */
public final class ShelfClickListener implements View.OnClickListener {
	private final BookReaderReadActivity activity;

	public ShelfClickListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReaderReadActivity.getMenuPopup(activity).dismiss();
		activity.finish();
	}
}
