package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

/**
 * Grid form of the legacy reader's menu: the six positions do what the six menu entries do
 * (chapters, brightness, font, shelf, account, exit).
 */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private final BookReaderReadActivity activity;

	public MenuItemClickListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View.OnClickListener[] entries = new View.OnClickListener[] {
				activity.chapterClickListener, activity.brightnessClickListener,
				activity.fontClickListener, activity.shelfClickListener,
				activity.accountClickListener, activity.exitClickListener };
		if (position >= 0 && position < entries.length) {
			entries[position].onClick(view);
		}
	}
}
