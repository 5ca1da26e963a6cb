package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** Opens the offer's rules to their full length, or folds them to three lines. */
class RuleClickListener implements View.OnClickListener {
	private final FreeLimitDetailsActivity activity;
	private boolean expanded;

	RuleClickListener(FreeLimitDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		activity.ruleText.setMaxLines(expanded ? Integer.MAX_VALUE : 3);
	}
}
