package com.quararex.cloudary.tingshu.fragment;

import android.widget.TextView;

/**
 * Plain field holder for row views. Every field stays null until someone assigns it.
 */
final class TextViewHolder {
	TextView numberView;
	TextView sizeView;
	TextView statusView;
	TextView subtitleView;
	TextView timeView;
	TextView titleView;

	TextViewHolder() {
	}
}
