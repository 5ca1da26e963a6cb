package com.jaltelio.QDReader.ui.v3;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of a channel tab: its title and the line under the selected one. */
class IntroSkipClickListener {
	TextView titleView;
	ImageView lineView;

	IntroSkipClickListener(NewChannelActivity activity, byte unused) {
	}
}
