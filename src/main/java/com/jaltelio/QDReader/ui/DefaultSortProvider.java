package com.jaltelio.QDReader.ui;

/**
 * The program's identity for statistics and purchases, as the screens read it: the channel, the
 * signed-in user, the page a purchase was started from (recordPage), how the program was opened,
 * and the sort and page names a screen reports.
 */
public class DefaultSortProvider {
	private static DefaultSortProvider instance;
	private static int recordedPage;
	public static String channel = BaseApplication.getInstance() == null ? "" : BaseApplication.getInstance().channel;
	/** How the program was opened ("" from the launcher). */
	public static String openAppType = "";
	public String defaultSort = "";
	public String sortName = "";
	public String pageId = "";
	/** The page and source names the charge screens report, and the signed-in user's name. */
	public String pageName = "";
	public String sourceName = "";
	public String userName = "";
	/** What the sign-in reports for statistics: the tracking id, source and the login SDK's app key and tag. */
	public String trackId = "";
	public int sourceId;
	public String appKey = "";
	public String sourceTag = "";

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
		recordedPage = pageId;
	}

	public static int getSourceId() {
		return recordedPage;
	}

	public String getChannel() {
		return channel;
	}

	/** The channel a charge by text message goes through. */
	public String getBaseUrl() {
		return channel;
	}

	public String getSourceTag() {
		return sourceTag;
	}

	/** The program's own folder (see FileCache). */
	public String getDirectory() {
		return BaseApplication.getInstance().getFileCache().getDirectory();
	}

	/** The signed-in user's id, under which the comic screens look books up. */
	public long getDefaultSort() {
		return getUserId();
	}

	/** Whether no screen has set a sort or a source of its own. */
	public boolean isDefault() {
		return defaultSort.length() == 0 && sourceId == 0 && trackId.length() == 0;
	}

	/** Back to the defaults once a sign-in has used the values. */
	public void reset() {
		defaultSort = "";
		sortName = "";
		trackId = "";
		sourceId = 0;
	}
}
