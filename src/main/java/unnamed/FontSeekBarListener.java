package unnamed;

import android.widget.SeekBar;

import com.quararex.cloudary.book_reader_read.BookReaderScrollPageLinearlayout;

/**
 * Font seek bar of the legacy reader: 0..100 maps linearly onto the view's font size range. The
 * size is applied when the finger lifts.
 */
public final class FontSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final BookReaderScrollPageLinearlayout pageView;

	public FontSeekBarListener(BookReaderScrollPageLinearlayout pageView) {
		this.pageView = pageView;
	}

	/** Sets, saves and shows a font size kept within the view's range. */
	static void applyFontSize(BookReaderScrollPageLinearlayout pageView, int size) {
		size = Math.max(pageView.minFontSize, Math.min(pageView.maxFontSize, size));
		pageView.pageManager.setFontSize(size);
		pageView.saveFontSize(size);
		pageView.redrawPage();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		applyFontSize(pageView, pageView.minFontSize + seekBar.getProgress()
				* (pageView.maxFontSize - pageView.minFontSize) / 100);
	}
}
