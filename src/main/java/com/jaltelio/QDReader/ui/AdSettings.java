package com.jaltelio.QDReader.ui;

/** Whether the screens show ads (the asset ad.txt: "0" turns them off). */
public class AdSettings {
	public boolean adsEnabled;

	/** Whether ads show at a position of a screen (all positions follow adsEnabled). */
	public boolean isPositionEnabled(String positionMark) {
		return adsEnabled;
	}
}
