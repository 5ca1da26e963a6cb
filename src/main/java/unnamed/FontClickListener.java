package unnamed;

import android.view.Gravity;
import android.view.View;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** Menu entry of the legacy reader: closes the menu and shows the font size popup. */
public final class FontClickListener implements View.OnClickListener {
	private final BookReaderReadActivity activity;

	public FontClickListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReaderReadActivity.getMenuPopup(activity).dismiss();
		BookReaderReadActivity.getPageView(activity).fontPopup.showAtLocation(
				BookReaderReadActivity.getPageView(activity), Gravity.CENTER, 0, 0);
	}
}
