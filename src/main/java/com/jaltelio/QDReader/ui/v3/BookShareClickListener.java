package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/** The book picker's buttons: back closes it, cancel clears the picks, OK returns them. */
class BookShareClickListener implements View.OnClickListener {
	private final WeiboShareBookActivity activity;

	BookShareClickListener(WeiboShareBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			activity.finish();
			break;
		case R.id.main_top_cancel:
			activity.resetSelection();
			break;
		case R.id.main_edit_ok:
			activity.confirmShare();
			break;
		default:
			break;
		}
	}
}
