package unnamed;

import android.widget.SeekBar;

import com.quararex.cloudary.R;
import com.quararex.cloudary.book_reader_read.BookReaderScrollPageLinearlayout;

/** Buttons of the legacy reader's font popup: 0 makes the text smaller by fontStep, 1 larger. */
public final class FontPopupCallback implements PopupDialog.Callback {
	private final BookReaderScrollPageLinearlayout pageView;

	public FontPopupCallback(BookReaderScrollPageLinearlayout pageView) {
		this.pageView = pageView;
	}

	@Override
	public void onItemClick(int index) {
		int size = pageView.getFontSize() + (index == 0 ? -pageView.fontStep : pageView.fontStep);
		FontSeekBarListener.applyFontSize(pageView, size);
		SeekBar seekBar = (SeekBar) pageView.fontPopup.contentView
				.findViewById(R.id.book_read_dialog_seekbar_font);
		seekBar.setProgress((pageView.getFontSize() - pageView.minFontSize) * 100
				/ (pageView.maxFontSize - pageView.minFontSize));
	}
}
