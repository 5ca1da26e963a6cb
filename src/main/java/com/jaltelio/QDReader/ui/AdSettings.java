package com.jaltelio.QDReader.ui;

/** Whether the screens show ads (the asset ad.txt: "0" turns them off). */
public class AdSettings {
	public boolean adsEnabled;
}
