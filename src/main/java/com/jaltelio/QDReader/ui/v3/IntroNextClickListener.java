package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** A channel tab tapped: its channel is shown. */
class IntroNextClickListener implements View.OnClickListener {
	private final NewChannelActivity activity;

	IntroNextClickListener(NewChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectChannel(((IntroPromptListener) v.getTag()).position);
	}
}
