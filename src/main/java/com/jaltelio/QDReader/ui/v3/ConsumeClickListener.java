package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/** Back closes the spending records; the list footer loads the next page. */
class ConsumeClickListener implements View.OnClickListener {
	private final BookStore_UserCenter_ConsumeLogActivity activity;

	ConsumeClickListener(BookStore_UserCenter_ConsumeLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.backButton) {
			activity.finish();
		} else if (v == activity.footer) {
			activity.footerName.setText(R.string.jia_zai_zhong);
			activity.pageIndex++;
			activity.loadData();
		}
	}
}
