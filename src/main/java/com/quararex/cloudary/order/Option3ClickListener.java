package com.quararex.cloudary.order;

import android.view.View;

import com.quararex.cloudary.util.AutoPayStats;

final class Option3ClickListener implements View.OnClickListener {
	final OrderMultiChapterActivity activity;

	@Override
	public final void onClick(View v) {
		// The start info carries the auto-pay choice on to the broadcast sent when the page closes.
		activity.updateAutoPayView(3);
		activity.startInfo.setAutoBuy(false);
		activity.getOrderSource();
		AutoPayStats.recordOption3Click();
	}

	Option3ClickListener(final OrderMultiChapterActivity activity) {
		this.activity = activity;
	}
}
