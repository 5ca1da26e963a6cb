package com.jaltelio.QDReader.ui;

/** The program's version name, and the delay by which the first-run guide's tags appear one after another. */
public class VersionInfo {
	public static String version = BaseApplication.getInstance() == null ? "" : BaseApplication.getInstance().versionName;
	static int delay;

	public static void setDelay(int ms) {
		delay = ms;
	}
}
