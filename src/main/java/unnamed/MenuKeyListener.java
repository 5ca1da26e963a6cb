package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** The menu and back keys close the legacy reader's menu popup while it has the focus. */
public final class MenuKeyListener implements View.OnKeyListener {
	private final BookReaderReadActivity activity;

	public MenuKeyListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_UP) {
			BookReaderReadActivity.getMenuPopup(activity).dismiss();
			return true;
		}
		return false;
	}
}
