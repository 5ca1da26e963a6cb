/*
 * Starts the order flow and formats order prompt text. Each start*Order method stamps an order
 * type code from 100 to 106 on the parcel and passes it to launchOrderActivity, which opens
 * OrderStartEntryActivity for a result or asks the user to log in. Static helpers map those codes
 * to another order type value, splice a value into a message with an optional color span, add a
 * purchased book to the shelf and report order errors by toast before finishing the activity.
 */
package com.quararex.cloudary.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.UiUtil;

public final class OrderLauncher implements OrderStarter {
	/**
	 * Passes color -1, so the value is substituted but no span is added.
	 */
	public static SpannableString buildReplacedText(String msg, String param, String newStr) {
		int highlightColor = ThemeColors.highlightColor;
		return buildColoredText(msg, param, newStr, -1);
	}

	public static SpannableString buildHighlightedText(String msg, String param, String newStr) {
		return buildColoredText(msg, param, newStr, ThemeColors.warningColor);
	}
	
	/**
	 * param must occur in msg, otherwise indexOf returns -1 and substring throws. Only the first
	 * occurrence is replaced, and the span covers newStr in the new text. Example: msg "Pay X
	 * now", param "X", newStr "30" give "Pay 30 now" with the span on positions 4 to 6.
	 */
	private static SpannableString buildColoredText(String msg, String param, String newStr, int color) {
		String newText;
		SpannableString text;
		int startPos;
		int newStrStartPos;
		int len;
		int newStrLen;
		
		newText = null;

		// 变红色的参数必须以参数的方式传入，不能从 msg 中截取
		startPos = msg.indexOf(param);
		len = param.length();
		
		newText = msg.substring(0, startPos) + newStr + msg.substring(startPos + len);
		
		newStrStartPos = startPos;
		newStrLen = newStr.length();
		text = new SpannableString(newText);
		
		// 颜色为 -1 或与高亮色相同时不设置颜色
		if ((color != -1) && (ThemeColors.highlightColor != color))
		{
			text.setSpan(new ForegroundColorSpan(color), newStrStartPos, newStrStartPos + newStrLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return text;
	}

	/**
	 * str1 and str2 must both occur in psg with str1 first, or substring throws; they are replaced
	 * by param1 and param2, and each gets its own span. Only a color equal to
	 * ThemeColors.highlightColor is skipped, and -1 gets no special treatment here. Example: psg
	 * "A x B y", str1 "x", str2 "y", param1 "10", param2 "20" give "A 10 B 20" with spans 2 to 4
	 * and 7 to 9.
	 */
	public static SpannableString buildDoubleColoredText(String psg, String str1, String param1, int color1, String str2, String param2, int color2)
	{
		String newText;
		SpannableString text;
		int startPos;
		int str1StartPos;
		int str1Len;
		int str2StartPos;
		int str2Len;
		String str1_2str2;
		String str2After;
		
		newText = null;
		
		startPos = psg.indexOf(str1);
		str2StartPos = psg.indexOf(str2);
		str2After = psg.substring(str2StartPos + str2.length());
		str1_2str2 = psg.substring(startPos + str1.length(), str2StartPos);
		str1StartPos = psg.indexOf(str1);
		str1Len = param1.length();
		str2Len = param2.length();
		
		newText = psg.substring(0, startPos) + param1 + str1_2str2 + param2 + str2After;
		
		text = new SpannableString(newText);
		
		if (ThemeColors.highlightColor != color1)
		{
			text.setSpan(new ForegroundColorSpan(color1), str1StartPos, str1StartPos+str1Len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if (ThemeColors.highlightColor != color2)
		{
			// The second span starts after param1 and the unchanged text between the two
			// placeholders, measured in the new string.
			text.setSpan(new ForegroundColorSpan(color2), str1StartPos + str1Len + str1_2str2.length(), str1StartPos + str1Len + str1_2str2.length()+str2Len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return text;
	}

	/**
	 * Translates the launch codes used by the start methods: 100 gives 20, 104 gives 28, 102, 103,
	 * 105 and 106 give 29, and any other value, including 101, gives 0.
	 */
	public static int mapOrderType(int direction) {
		int orderType = 0;// 默认为0
		switch (direction) {
		case 100:// 购买单章
			orderType = 20;
			break;
		case 102:// 购买整本
			orderType = 29;
			break;
		case 103:// 包月购买
			orderType = 29;
			break;
		case 104:// 充值成为VIP会员
		    orderType = 28;
		    break;
		case 105://打包购买
			orderType = 29;
			break;
		case 106://充值
			orderType = 29;
			break;
		}
		return orderType;
	}

	/**
	 * Adds the book through the shelf manager only when book_key is not already a user book.
	 */
	public static void addBookToShelf(String book_key, Book book) {
		boolean isOnShelf;
		boolean isDownload;
		
		isOnShelf = com.quararex.cloudary.shelf.ShelfBookDao.hasUserBook(book_key);
		
		if (!isOnShelf)
		{
			CloudaryApplication.getInstance().getShelfManager().addBook(book, true);
			
			if (com.quararex.cloudary.shelf.ShelfManagerImpl.getInstance() != null) {
				com.quararex.cloudary.shelf.ShelfManagerImpl.getInstance().deleteBookById(book.getBookKey());
			}
		}
		
		// Reached only for a book that was already on the shelf, so isDownload is always false
		// here; the download also needs isFormat0 true and isFormat8 false.
		if (!book.isFormat8() && book.isFormat0() && isOnShelf)
		{
			isDownload = !isOnShelf;
			CloudaryApplication.getInstance().getDownloadManager().startDownload(book_key, 2, false, isDownload);
		}
	}

	@Override
	public final void startChapterOrder(Activity activity, OrderStartInfoParcelable param) {
		if (param != null) {
			param.setOrderType(100);
		}
	    launchOrderActivity(activity, param);
	}

	@Override
	public final void startBookOrder(Activity activity, OrderStartInfoParcelable param) {
		if (param != null) {
			param.setOrderType(102);
		}
	    launchOrderActivity(activity, param);
	}

	@Override
	public final void startMonthlyOrder(Activity activity, OrderStartInfoParcelable param) {
		if (param != null) {
			param.setOrderType(103);
		}
	    launchOrderActivity(activity, param);
	}

	@Override
	public final void startVipOrder(Activity activity, OrderStartInfoParcelable param) {
		if (param != null) {
			param.setOrderType(104);
		}
	    launchOrderActivity(activity, param);
	}

	@Override
	public final void startPackageOrder(Activity activity, OrderStartInfoParcelable param) {
		if (param != null) {
			param.setOrderType(105);
		}
	    launchOrderActivity(activity, param);
	}

	/**
	 * A logged-out user gets the login dialog and no activity starts. Otherwise param must be
	 * non-null, because its order type becomes the request code, so results come back to the
	 * caller under the code set by the start method, e.g. 100 for a chapter order.
	 */
	private static void launchOrderActivity(Activity activity, OrderStartInfoParcelable param) {
		Intent orderIntent;
		Bundle extras;
		
		if (!UserAccount.isLoggedIn()) {
			UiUtil.showLoginDialog((Context) activity, -1);
			return;
		}
		orderIntent = new Intent();
		orderIntent.setClass(activity, OrderStartEntryActivity.class);
		extras = new Bundle();
		extras.putParcelable("order_extras_parcelable", param);
		orderIntent.putExtras(extras);
		activity.startActivityForResult(orderIntent, param.getOrderType());
	}

	@Override
	public final void startRechargeOrder(Activity activity, OrderStartInfoParcelable param) {
		if (param != null) {
			param.setOrderType(106);
		}
	    launchOrderActivity(activity, param);
	}

	/**
	 * 根据接口状态码提示错误信息，并关闭当前页面
	 */
	public static void handleOrderError(Activity activity, int errorCode, String errorMsg) {
		// A null or empty message does nothing and leaves the activity open.
		if (!TextUtils.isEmpty(errorMsg)) {
			switch(errorCode) {
			case -1070:
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			
			case 100001:
				UiUtil.showShortToast(activity.getApplicationContext(),errorMsg);
				activity.finish();
				break;
			case 100008:
				UiUtil.showShortToast(activity.getApplicationContext(),errorMsg);
				activity.finish();
				break;
		
			case 300003:
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			case 300004:	
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			case 300006:
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			case 300007:
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			// This code ignores errorMsg and shows a fixed string resource instead.
			case 300008:
			    UiUtil.showShortToast(activity.getApplicationContext(), activity.getResources().getString(R.string.purchase_3112));
				activity.finish();
				break;
			case 300010:
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			case 300011:
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			case 300012:
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			case 300013:
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			case 300014:
				UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
				activity.finish();
				break;
			case 300015:
			    UiUtil.showShortToast(activity.getApplicationContext(), errorMsg);
                activity.finish();
                break;
			// Unknown codes show the unknown-error string followed by the message and the code,
			// e.g. ":Balance low 999" after that text for code 999, and then finish like the
			// listed codes.
			default:
				UiUtil.showShortToast(activity.getApplicationContext(), activity.getString(R.string.ALIPAY_REQUEST_CODE_UNKNOWN_ERROR) + ":" + errorMsg + " " + errorCode);
				activity.finish();
				break;
			}
		}
	}
}
