package unnamed;

import android.view.Gravity;
import android.view.View;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** Menu entry of the legacy reader: closes the menu and shows the brightness popup. */
public final class BrightnessClickListener implements View.OnClickListener {
	private final BookReaderReadActivity activity;

	public BrightnessClickListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReaderReadActivity.getMenuPopup(activity).dismiss();
		BookReaderReadActivity.getPageView(activity).brightnessPopup.showAtLocation(
				BookReaderReadActivity.getPageView(activity), Gravity.CENTER, 0, 0);
	}
}
