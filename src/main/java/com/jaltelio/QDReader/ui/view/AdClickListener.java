package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Taps on an AdView: a close button hides it; the download button opens its address; the notice
 * text opens the recommended book (or, for a text ad, that ad); an image or the text-and-image
 * ad runs the ad at its index.
 */
class AdClickListener implements View.OnClickListener {
	private final AdView view;

	AdClickListener(AdView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.noticepush_close || id == R.id.close || id == 999) {
			view.setVisibility(View.GONE);
			return;
		}
		if (id == R.id.download && v.getTag() instanceof String) {
			view.activity.openUrl((String) v.getTag());
			return;
		}
		if (id == R.id.noticepush_text) {
			if (view.noticeTextId == 1 && view.bookId > 0) {
				view.activity.openBook(view.bookId, view.positionMark);
			} else if (view.noticeTextId == 0 && view.dayRecommend != null) {
				int bookId = view.dayRecommend.optInt("BookId");
				if (bookId > 0) {
					view.activity.openBook(bookId, view.positionMark);
				}
			}
			return;
		}
		if (view.adArray != null && id >= 0 && id < view.adArray.length()) {
			JSONObject ad = view.adArray.optJSONObject(id);
			if (ad != null) {
				view.handleAdClick(ad);
			}
		}
	}
}
