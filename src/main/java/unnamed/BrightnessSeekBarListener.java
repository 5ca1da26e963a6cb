package unnamed;

import android.widget.SeekBar;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;
import com.quararex.cloudary.book_reader_read.BookReaderScrollPageLinearlayout;

/**
 * Brightness seek bar of the legacy reader: the progress is the window brightness on the 0-255
 * scale. It is applied and saved on every change.
 */
public final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final BookReaderScrollPageLinearlayout pageView;

	public BrightnessSeekBarListener(BookReaderScrollPageLinearlayout pageView) {
		this.pageView = pageView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		BookReaderReadActivity activity = (BookReaderReadActivity) pageView.getContext();
		BookReaderReadActivity.setWindowBrightness(activity, progress);
		activity.saveBrightness(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
