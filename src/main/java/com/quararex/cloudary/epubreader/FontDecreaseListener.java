/*
 * While readable, steps the page scale down through adjustPageScale, doing nothing at 1 or below.
 * At 1.1 or below it shows the pressed smaller-font image; otherwise both buttons get normal
 * images. It then shows the scale in chapterLabel and reschedules readerRunnable 2500 ms later.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.R;

final class FontDecreaseListener implements View.OnClickListener {

	final EpubReaderMenuPopup menu;

	FontDecreaseListener(EpubReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (menu.reader.isReadable()) {
			if (menu.activity.pageScale <= 1)
				return;
			if (menu.activity.pageScale <= 1.1) {
				menu.fontSmallerButton.setImageResource(R.drawable.ic_font_less_press);
			} else {
				menu.fontSmallerButton.setImageResource(R.drawable.ic_font_less);
				menu.fontLargerButton.setImageResource(R.drawable.ic_font_more);
			}
			menu.activity.bookView.adjustPageScale(false);
			menu.chapterLabel.setVisibility(View.VISIBLE);
			menu.chapterLabel.setText(menu.activity.pageScale + "");
			menu.handler.removeCallbacks(menu.readerRunnable);
			menu.handler.postDelayed(menu.readerRunnable, 2500);
		}
	}
}
