package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * Taps on the daily reading: the close button hides it for good (tag -2 set to 1, which bindData
 * keeps); a tap elsewhere opens the book it quotes.
 */
class DailyReadingClickListener implements View.OnClickListener {
	private final GuideReadingView view;

	DailyReadingClickListener(GuideReadingView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dailyreading_close) {
			view.setTag(-2, 1);
			view.hide();
			if (view.stateListener != null) {
				view.stateListener.onReadingHidden();
			}
		} else if (view.dailyData != null && view.dailyData.optInt("BookId") > 0) {
			view.activity.openBook(view.dailyData.optInt("BookId"), "DailyReading");
		}
	}
}
