package com.jaltelio.QDReader.common;

/**
 * Program B's server addresses and format strings. BaseApplication sets the hosts
 * (baseUrl, ifUrl, mobileUrl) and then calls init(), which builds every address from them.
 */
public class UrlConstants {
	public static boolean debug = false;
	public static boolean isTestVersion = false;
	public static boolean featureEnabled = true;
	public static boolean guideEnabled = true;
	public static boolean hideHeader = false;

	public static String baseUrl = "";
	public static String ifUrl = "";
	public static String mobileUrl = "";
	public static String imageHost = "http://images.reader.example/";

	public static String SIGN_KEY = "";
	public static String SOFT_LOG_STATUS_KEY = "SettingSoftLogStatus";

	public static String API_URL_FORMAT, CHARGE_BASE_URL, CHARGE_PAGE_URL, COMMENT_DETAIL_URL, COMPOSITE_SPECIAL_URL,
			CONFIG_URL, COVER_URL, CRASH_REPORT_URL, DAILY_READING_URL, FINISHED_BOOK_LIST_URL, FREE_LIMIT_DETAIL_URL,
			GAME_COMMENT_LIST_URL, GAME_COMMENT_POST_URL, GAME_DETAIL_URL, GAME_ENDORSE_URL, HOT_WORDS_URL, IMAGE_URL,
			INTERACTION_URL, LOGIN_URL_FORMAT, NAVIGATION_URL, NVSHENG_TAB_URL, PAY_CODE_URL, PAY_INFO_URL,
			READ_HISTORY_URL, RECENT_URL, RECOMMEND_URL, S, SEND_WEIBO_URL, TICKET_LOGIN_URL, UPDATE_NOTIFY_LIST_URL,
			UPLOAD_SETTINGS_URL, VERIFY_CODE_URL;
	public static String adUrlFormat, bookListUrl, buyBagUrl, buyUrl, cardChargeUrl, chargeFormat, chargeInfoUrl,
			chargeListUrl, chargeOrderUrl, checkInUrl, ck, cloudProgressUrl, commentDetailUrl, confUrl, dianleUrl,
			dqBalanceUrl, fansListUrl, fansUrl, gameUrlFormat, giftBagUrlFormat, loadingUrl, markBooksUrl,
			messageListUrl, messageUrlFormat, mobileChargeAltUrl, mobileChargeUrl, newsListUrl, noticeUrl,
			pageUrlFormat, payInfoFormat, paypalChargeUrl, paypalGoodsUrl, rdoChargeUrl, rechargeSubmitUrl,
			recommendDataUrl, recommendPageUrl, recommendTicketUrl, reviewListUrl, reviewUrl, sessionPayUrl,
			signInfoUrl, smsChargeUrl, smsOrderUrl, url, wanbenUrl, weiboDetailUrl, weiboOperationUrl,
			weiboRepostUrl;

	private static String api(String name, int args) {
		StringBuilder sb = new StringBuilder(ifUrl).append("api/").append(name);
		for (int i = 1; i <= args; i++) {
			sb.append(i == 1 ? '?' : '&').append('p').append(i).append("=%s");
		}
		return sb.toString();
	}

	public static void init() {
		if (ifUrl == null || ifUrl.length() == 0) {
			ifUrl = baseUrl;
		}
		if (mobileUrl == null || mobileUrl.length() == 0) {
			mobileUrl = ifUrl;
		}
		API_URL_FORMAT = ifUrl + "api/%s";
		CHARGE_BASE_URL = api("ChargeBase", 0);
		CHARGE_PAGE_URL = api("ChargePage", 3);
		COMMENT_DETAIL_URL = api("CommentDetail", 3);
		COMPOSITE_SPECIAL_URL = api("CompositeSpecial", 0);
		CONFIG_URL = api("Conf", 0);
		COVER_URL = imageHost + "cover?";
		CRASH_REPORT_URL = api("CrashReport", 0);
		DAILY_READING_URL = api("DailyReading", 2);
		FINISHED_BOOK_LIST_URL = api("FinishedBookList", 2);
		FREE_LIMIT_DETAIL_URL = api("FreeLimitDetail", 1);
		GAME_COMMENT_LIST_URL = api("GameCommentList", 3);
		GAME_COMMENT_POST_URL = api("GameCommentPost", 2);
		GAME_DETAIL_URL = api("GameDetail", 1);
		GAME_ENDORSE_URL = api("GameEndorse", 1);
		HOT_WORDS_URL = api("HotWords", 0);
		IMAGE_URL = imageHost + "%s";
		INTERACTION_URL = api("Interaction", 2);
		LOGIN_URL_FORMAT = api("Login", 6);
		NAVIGATION_URL = mobileUrl + "navigation.aspx";
		NVSHENG_TAB_URL = api("NvShengTab", 3);
		PAY_CODE_URL = api("PayCode", 3);
		PAY_INFO_URL = api("PayInfo", 7);
		READ_HISTORY_URL = api("ReadHistory", 1);
		RECENT_URL = api("Recent", 2);
		RECOMMEND_URL = api("Recommend", 0);
		S = api("UedasConfig", 1);
		SEND_WEIBO_URL = api("SendWeibo", 0);
		TICKET_LOGIN_URL = api("TicketLogin", 6);
		UPDATE_NOTIFY_LIST_URL = api("UpdateNotifyList", 0);
		UPLOAD_SETTINGS_URL = api("UploadSettings", 0);
		VERIFY_CODE_URL = api("VerifyCode", 3);
		adUrlFormat = api("GameAd", 1);
		bookListUrl = api("BookList", 1);
		buyBagUrl = api("BuyBag", 0);
		buyUrl = mobileUrl + "buy.aspx%s";
		cardChargeUrl = api("CardCharge", 0);
		chargeFormat = api("ChargeSms", 3);
		chargeInfoUrl = api("ChargeInfo", 0);
		chargeListUrl = api("ChargeList", 0);
		chargeOrderUrl = api("ChargeOrder", 3);
		checkInUrl = api("CheckIn", 0);
		ck = api("ShenZhouPay", 0);
		cloudProgressUrl = api("CloudProgress", 0);
		commentDetailUrl = api("CommentDetail", 3);
		confUrl = api("Conf", 0);
		dianleUrl = api("Dianle", 0);
		dqBalanceUrl = api("Balance", 0);
		fansListUrl = api("FansList", 2);
		fansUrl = api("Fans", 0);
		gameUrlFormat = api("Game", 1);
		giftBagUrlFormat = api("GiftBag", 2);
		loadingUrl = api("GameLoading", 0);
		markBooksUrl = api("MarkBooks", 0);
		messageListUrl = api("GameMessageList", 3);
		messageUrlFormat = api("GameMessage", 8);
		mobileChargeAltUrl = api("MobileChargeAlt", 3);
		mobileChargeUrl = api("MobileCharge", 3);
		newsListUrl = api("GameNewsList", 3);
		noticeUrl = api("ChargeNotice", 0);
		pageUrlFormat = api("GamePage", 3);
		payInfoFormat = api("AlipayInfo", 3);
		paypalChargeUrl = api("PayPalCharge", 0);
		paypalGoodsUrl = api("PayPalGoods", 0);
		rdoChargeUrl = api("RdoCharge", 0);
		rechargeSubmitUrl = api("GameRecharge", 4);
		recommendDataUrl = api("RecommendData", 2);
		recommendPageUrl = api("RecommendPage", 4);
		recommendTicketUrl = api("RecommendTicket", 1);
		reviewListUrl = api("Review", 1);
		reviewUrl = api("SubmitReview", 1);
		sessionPayUrl = api("SessionPay", 3);
		signInfoUrl = api("SignInfo", 0);
		smsChargeUrl = api("SmsCharge", 3);
		smsOrderUrl = api("SmsOrder", 7);
		url = api("ExtendBag", 0);
		wanbenUrl = api("WanBen", 0);
		weiboDetailUrl = api("WeiboDetail", 2);
		weiboOperationUrl = api("WeiboOperation", 0);
		weiboRepostUrl = api("WeiboRepost", 0);
	}
}
