package unnamed;

import android.widget.SeekBar;

import com.quararex.cloudary.R;
import com.quararex.cloudary.book_reader_read.BookReaderScrollPageLinearlayout;

/**
 * Buttons of the legacy reader's brightness popup: 0 darker, 1 lighter, a tenth of the seek bar
 * each. The seek bar's listener applies the new value.
 */
public final class BrightnessPopupCallback implements PopupDialog.Callback {
	private final BookReaderScrollPageLinearlayout pageView;

	public BrightnessPopupCallback(BookReaderScrollPageLinearlayout pageView) {
		this.pageView = pageView;
	}

	@Override
	public void onItemClick(int index) {
		SeekBar seekBar = (SeekBar) pageView.brightnessPopup.contentView
				.findViewById(R.id.book_read_dialog_seekbar_brightness);
		int step = seekBar.getMax() / 10;
		seekBar.setProgress(seekBar.getProgress() + (index == 0 ? -step : step));
	}
}
