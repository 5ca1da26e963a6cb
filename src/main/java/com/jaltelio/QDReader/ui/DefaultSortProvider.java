package com.jaltelio.QDReader.ui;

/**
 * The program's identity for statistics and purchases, as the screens read it: the channel, the
 * signed-in user, the page a purchase was started from (recordPage), how the program was opened,
 * and the sort and page names a screen reports.
 */
public class DefaultSortProvider {
	private static DefaultSortProvider instance;
	private static int sourceId;
	public static String channel = BaseApplication.getInstance() == null ? "" : BaseApplication.getInstance().channel;
	/** How the program was opened ("" from the launcher). */
	public static String openAppType = "";
	public String defaultSort = "";
	public String pageId = "";

	public static synchronized DefaultSortProvider getInstance() {
		if (instance == null) {
			instance = new DefaultSortProvider();
		}
		return instance;
	}

	public static long getUserId() {
		return BaseApplication.getInstance().getQDUserId();
	}

	/** The page a purchase starts from, for its statistics. */
	public static void recordPage(int pageId) {
		sourceId = pageId;
	}

	public static int getSourceId() {
		return sourceId;
	}

	/** The program's own folder (see FileCache). */
	public String getDirectory() {
		return BaseApplication.getInstance().getFileCache().getDirectory();
	}
}
