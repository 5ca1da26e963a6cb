package com.quararex.cloudary.order;

import android.view.View;

import com.quararex.cloudary.util.AutoPayStats;

final class Option2ClickListener implements View.OnClickListener {
	final OrderMultiChapterActivity activity;

	@Override
	public final void onClick(View v) {
		// prepare runs before getOrderSource, so the request starts from a prepared startInfo.
		activity.updateAutoPayView(2);
		activity.startInfo.prepare();
		activity.getOrderSource();
		AutoPayStats.recordOption2Click();
	}

	Option2ClickListener(final OrderMultiChapterActivity activity) {
		this.activity = activity;
	}
}
