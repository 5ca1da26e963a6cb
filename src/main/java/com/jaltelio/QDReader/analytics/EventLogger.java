package com.jaltelio.QDReader.analytics;

import com.jaltelio.QDReader.AppConfig2.Logger;

/** The compressed ("UedasGZip") path of event tracking: events go to the log in one line each. */
public class EventLogger {
	public static void log(String pageName, String pageDesc, String actionId, String actionDesc, String value,
			String origination) {
		Logger.logEvent(pageName + "|" + pageDesc + "|" + actionId + "|" + actionDesc + "|" + value + "|" + origination);
	}
}
