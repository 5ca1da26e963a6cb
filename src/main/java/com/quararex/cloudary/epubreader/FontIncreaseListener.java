package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.R;

final class FontIncreaseListener implements View.OnClickListener {

	final EpubReaderMenuPopup menu;

	FontIncreaseListener(EpubReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (menu.reader.isReadable()) {
			if (menu.activity.pageScale >= 4)
				return;
			if (menu.activity.pageScale >= 3.9) {
				menu.fontMoreButton.setImageResource(R.drawable.ic_font_more_press);
			} else {
				menu.fontLessButton.setImageResource(R.drawable.ic_font_less);
				menu.fontMoreButton.setImageResource(R.drawable.ic_font_more);
			}
			menu.activity.bookView.adjustFontSize(true);
			menu.fontSizeLabel.setVisibility(View.VISIBLE);
			menu.fontSizeLabel.setText(menu.activity.pageScale + "");
			menu.hideHandler.removeCallbacks(menu.hideFontLabelTask);
			menu.hideHandler.postDelayed(menu.hideFontLabelTask, 2500);
		}
	}
}
