package unnamed;

import android.view.View;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/** Menu entry of the legacy reader: closes the menu and opens the login or the account page. */
public final class AccountClickListener implements View.OnClickListener {
	private final BookReaderReadActivity activity;

	public AccountClickListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReaderReadActivity.getMenuPopup(activity).dismiss();
		activity.openLoginOrUserInfo();
	}
}
