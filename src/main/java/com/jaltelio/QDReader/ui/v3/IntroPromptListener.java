package com.jaltelio.QDReader.ui.v3;

/** What a channel tab carries as its tag: its position, the channel's TabId and name. */
class IntroPromptListener {
	int position;
	int tabId;
	String tabName;

	IntroPromptListener(NewChannelActivity activity, byte unused) {
	}
}
