package com.jaltelio.QDReader.config;

import com.jaltelio.QDReader.common.UrlConstants;

/** Addresses of the community screens and page names of the statistics. */
public class Constants {
	/** A user's profile (%s: the user id). */
	public static String USER_INFO_JSON_URL = String.format(UrlConstants.API_URL_FORMAT, "UserInfo?p1=%s");
	/** A user's posts (user id, page, first item, page size). */
	public static String WEIBO_LIST_JSON_URL = String.format(UrlConstants.API_URL_FORMAT,
			"WeiboList?p1=%s&p2=%s&p3=%s&p4=%s");
	/** Follows an author (post id, user id). */
	public static String FOLLOW_AUTHOR_JSON_URL = String.format(UrlConstants.API_URL_FORMAT, "FollowAuthor?p1=%s&p2=%s");
	public static final String FEEDBACK_PAGE_NAME = "PayPalChargeActivity";
}
