/*
 * Drives a home-screen widget that shows up to three shelf books, the newest subject cover and the
 * last-read book, all read from the shared AppWidgetDataStore. onUpdate starts the shelf,
 * recommendation, tips and reading-status requests and the default-cover setup, then redraws each
 * widget id it was given. onReceive takes an integer key from broadcasts and uses it to pick a
 * redraw, a layout-type save or a single request, but only while the enabled flag is set.
 * updateSecondLayout builds one RemoteViews with click PendingIntents aimed at
 * CloudaryAppWidgetService and pushes it to one id or to every instance. onEnabled and onDisabled
 * persist that flag, and the static synchronized methods all share the class lock.
 */
package com.quararex.cloudary.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.aidl.BookParcelable;
import com.quararex.cloudary.aidl.ReadingStatusParcelable;
import com.quararex.cloudary.aidl.SubjectParcelable;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.StatPreference;

/**
 * 桌面快捷显示书架信息的微件
 */
public class CloudaryAppWidgetProvider extends AppWidgetProvider {
	
	private static final String TAG = CloudaryAppWidgetProvider.class.getSimpleName();
	
	/**
	 * 最近阅读书名的高亮色
	 */
	public static int highlightColor = 0xFF2672B2;
	
	/**
	 * 内存中记录的微件启用状态
	 */
	public static boolean appWidgetEnabled = false;

	/**
	 * 获取当前的WidgetData
	 * 
	 * @param context
	 * @return
	 */
	public static WidgetData getState(Context context) {
		// Returns the store's current data without reloading it, under the class lock that
		// getCurrentState takes.
		return getCurrentState(context);
	}
	
	/**
	 * 重新加载微件数据
	 * 
	 * @param context
	 * @return
	 */
	public static WidgetData getWidgetData(Context context) {
		// Unlike getState, this asks the store to reload and returns whatever reload produces, and
		// it takes no lock here.
		return AppWidgetDataStore.getInstance(context).reload(context);
	}
	
	/**
	 * The requests start before the loop, so each widget is drawn from whatever the store holds
	 * once those calls return.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Logger.getInstance();
		Logger.info(TAG, "onUpdate");
		
		StatPreference.getInstance();
		StatPreference.incrementCount141();
		
		final int N = appWidgetIds.length;
		
		//请求书架数据
		AppWidgetRequests.queryShelfList(context);
		//请求推荐书籍
		AppWidgetRequests.queryRecommendList(context);
		//请求阅读小技巧
		AppWidgetRequests.queryTipsList(context);
		//请求最近阅读状态
		AppWidgetRequests.queryReadingStatusList(context);
		//初始化默认封面
		AppWidgetRequests.initDefaultImage(context);
		
		// Each id gets its own call, so the RemoteViews is rebuilt and the covers are fetched
		// again for every instance. An empty id array draws nothing.
		for (int i =0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			WidgetPrefs.isTestMode();
			
			updateSecondLayout(context, appWidgetId);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive runs first, so system callbacks such as onUpdate, onEnabled and
		// onDisabled are dispatched before the enabled check. The check gates only the key
		// handling below.
		super.onReceive(context, intent);
		
		if(!isAppWidgetEnabled()){
			return;
		}
		
		// A broadcast without this extra falls back to 1001. That includes the system's own widget
		// broadcasts already handled by super, so each of them also saves layout type 1001 and
		// redraws every instance.
		int key = intent.getIntExtra("com.quararex.cloudary.update_appwidget_views", 1001);
		Logger.getInstance();
		Logger.info(TAG, "onReceive,key="+key);
		
		switch (key) {
		// 1000 only stores the layout type, and nothing is redrawn.
		case 1000:
			WidgetPrefs.saveLayoutType(context, 1000);
			break;
			
		case 1001:
			WidgetPrefs.saveLayoutType(context, 1001);
			updateSecondLayout(context, -1);
			break;
			
		// Keys 1002 to 1007 all end in a redraw of every instance, because -1 selects the
		// ComponentName update.
		case 1002:
			WidgetPrefs.isReleaseMode();
			updateSecondLayout(context, -1);
			break;
			
		case 1003:
			WidgetPrefs.isReleaseMode();
			updateSecondLayout(context, -1);
			break;
			
		case 1004:
			WidgetPrefs.isReleaseMode();
			updateSecondLayout(context, -1);
			break;
			
		case 1005:
			WidgetPrefs.isTestMode();
			WidgetPrefs.isReleaseMode();
			updateSecondLayout(context, -1);
			break;
			
		case 1006:
			WidgetPrefs.isReleaseMode();
			updateSecondLayout(context, -1);
			break;
			
		case 1007:
			WidgetPrefs.isReleaseMode();
			updateSecondLayout(context, -1);
			break;
			
		case 1008:
			// Keys 1008 to 1012 each start a single request or the default-cover setup without
			// redrawing. Unknown keys do nothing.
			AppWidgetRequests.queryShelfList(context);
			break;
		case 1009:
			AppWidgetRequests.queryReadingStatusList(context);
			break;
		case 1010:
			AppWidgetRequests.queryTipsList(context);
			break;
		case 1011:
			AppWidgetRequests.queryRecommendList(context);
			break;
		case 1012:
			AppWidgetRequests.initDefaultImage(context);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回当前页面展示数据
	 */
	private static synchronized WidgetData getCurrentState(Context context) {
		// Being static synchronized, this locks CloudaryAppWidgetProvider.class, the same monitor
		// used by isAppWidgetEnabled and setAppWidgetEnabled.
		return AppWidgetDataStore.getInstance(context).getData();
	}
	
	/**
	 * 更新第二种版本（最近阅读）的微件布局<br>
	 * 
	 * @param context
	 * @param appWidgetId AppWidgetManager分配的微件id，-1表示更新所有微件
	 */
	private static void updateSecondLayout(Context context, int appWidgetId) {
		Logger.getInstance();
		Logger.info(TAG, "updateSecondLayout,start,appWidgetId="+appWidgetId);
		long start = System.currentTimeMillis();
		
		// A fresh RemoteViews is built on each call, so any view not set below shows the layout's
		// default rather than the value from the previous draw.
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.cloudary_app_widget_second_layout_version2);
		
		Bitmap icon = null;
		
		// ------------------ 注册Action点击--------------------
		//  1 标题
		Intent titleIntent = new Intent();
		titleIntent.setClass(context, CloudaryAppWidgetService.class);
		titleIntent.setAction("CLICK_ACTION_SECOND_LAYOUT_TITLE_TEXTVIEW");
		// All these PendingIntents use request code 0 but differ in action, so Android keeps them
		// as distinct intents. FLAG_CANCEL_CURRENT replaces an earlier one with the same action,
		// so extras such as the reading status are renewed on each redraw.
		views.setOnClickPendingIntent(R.id.app_widget_second_layout_title_bar_textview,
				PendingIntent.getService(context, 0, titleIntent, PendingIntent.FLAG_CANCEL_CURRENT));

		//  2 最近阅读
		Intent historyIntent = new Intent();
		historyIntent.setClass(context, CloudaryAppWidgetService.class);
		historyIntent.setAction("CLICK_ACTION_SECOND_LAYOUT_RECENT_READING_HISTORY");
		WidgetData data = getCurrentState(context);
		// The status is captured at draw time. A tap delivers it as it was at the last redraw, or
		// a null extra when the store has no data.
		historyIntent.putExtra("KEY_READING_STATUS", data != null ? (Parcelable) data.getReadingStatus() : (Parcelable) null);
		
		views.setOnClickPendingIntent(R.id.app_widget_second_layout_recent_history_textview,
				PendingIntent.getService(context, 0, historyIntent, PendingIntent.FLAG_CANCEL_CURRENT));
		
		//  3 each item in shelf
		// item1
		Intent app_widget_second_layout_item1_layout_intent = new Intent();
		app_widget_second_layout_item1_layout_intent.setClass(context, CloudaryAppWidgetService.class);
		app_widget_second_layout_item1_layout_intent.setAction("CLICK_ACTION_SECOND_LAYOUT_ITEM1_LAYOUT");
		views.setOnClickPendingIntent(R.id.app_widget_second_layout_item1_layout,
				PendingIntent.getService(context, 0, app_widget_second_layout_item1_layout_intent, PendingIntent.FLAG_CANCEL_CURRENT));
		
		// item2
		Intent app_widget_second_layout_item2_layout_intent = new Intent();
		app_widget_second_layout_item2_layout_intent.setClass(context, CloudaryAppWidgetService.class);
		app_widget_second_layout_item2_layout_intent.setAction("CLICK_ACTION_SECOND_LAYOUT_ITEM2_LAYOUT");
		views.setOnClickPendingIntent(R.id.app_widget_second_layout_item2_layout,
				PendingIntent.getService(context, 0, app_widget_second_layout_item2_layout_intent, PendingIntent.FLAG_CANCEL_CURRENT));
		
		// item3
		Intent app_widget_second_layout_item3_layout_intent = new Intent();
		app_widget_second_layout_item3_layout_intent.setClass(context, CloudaryAppWidgetService.class);
		app_widget_second_layout_item3_layout_intent.setAction("CLICK_ACTION_SECOND_LAYOUT_ITEM3_LAYOUT");
		views.setOnClickPendingIntent(R.id.app_widget_second_layout_item3_layout,
				PendingIntent.getService(context, 0, app_widget_second_layout_item3_layout_intent, PendingIntent.FLAG_CANCEL_CURRENT));
		
		// item4
		Intent app_widget_second_layout_item4_layout_icon_imageview_intent = new Intent();
		app_widget_second_layout_item4_layout_icon_imageview_intent.setClass(context, CloudaryAppWidgetService.class);
		app_widget_second_layout_item4_layout_icon_imageview_intent
				.setAction("CLICK_ACTION_SECOND_LAYOUT_ITEM4_LAYOUT");
		views.setOnClickPendingIntent(R.id.app_widget_second_layout_item4_layout_icon_imageview,
				PendingIntent.getService(context,0, app_widget_second_layout_item4_layout_icon_imageview_intent, PendingIntent.FLAG_CANCEL_CURRENT));
		
		//  3、设置显示内容
		
		//设置书籍信息前，需先取得书籍展示数据
		ArrayList<BookParcelable> bookList = null;
		// bookData and subjectData are fetched from the store directly without the class lock,
		// while statusData below goes through getCurrentState and its lock.
		WidgetData bookData = AppWidgetDataStore.getInstance(context).getData();
		if(bookData != null)
			bookList = bookData.getDisplayList();
		
		//取最新的专题，需先取得专题展示数据
		ArrayList<SubjectParcelable> subjectList = null;
		WidgetData subjectData = AppWidgetDataStore.getInstance(context).getData();
		if(subjectData != null)
			subjectList = subjectData.getSubjects();
		
		//最近阅读状态
		WidgetData statusData = getCurrentState(context);
		ReadingStatusParcelable readingStatus = null;
		if(statusData != null){
			readingStatus = statusData.getReadingStatus();
		}
		
		{
			//设置书籍小封面
			String imgContent = null;
			String bookName = null;
			int count = 0;
			// Slots 1 to 3 map to list indexes 0 to 2 through count. For example, with two books,
			// slot 1 shows index 0 and count becomes 1, slot 2 shows index 1, and slot 3 is
			// skipped and keeps its layout default. A null entry leaves its slot unset but still
			// advances count.
			if(bookList != null){
				int size = bookList.size();
				if(size != 0 && size > 0){
					BookParcelable book = bookList.get(0);
					if(book != null){
						bookName = book.getBookName();//名字
						imgContent = book.getDisplayName();
						views.setTextViewText(R.id.app_widget_second_layout_item1_layout_left_top_textview, bookName);
						views.setTextViewText(R.id.app_widget_second_layout_item1_layout_left_bottom_textview, imgContent);

						
						// The new-chapter marker uses GONE so it takes no space when hidden. A
						// missing cover uses INVISIBLE instead, which keeps the slot's size.
						if(book.hasNewChapterUpdate()){
							views.setViewVisibility(R.id.app_widget_second_layout_item1_layout_right_textview, View.VISIBLE);
						} else {
							views.setViewVisibility(R.id.app_widget_second_layout_item1_layout_right_textview, View.GONE);
						}						
						
						// icon is reused across the slots. Each bitmap is handed to setBitmap,
						// which records it inside the RemoteViews, so reassigning icon later does
						// not change slots already set.
						icon = book.getBitmap2(context);
						if(icon != null){
							views.setViewVisibility(R.id.app_widget_second_layout_item1_layout_icon_imageview, View.VISIBLE);
							views.setBitmap(R.id.app_widget_second_layout_item1_layout_icon_imageview, "setImageBitmap", icon);
						} else {
							views.setViewVisibility(R.id.app_widget_second_layout_item1_layout_icon_imageview, View.INVISIBLE);
						}
					}
					count +=1;
				}
				if(size >= 2){
					BookParcelable book = bookList.get(count);
					if(book != null){
						bookName = book.getBookName();//名字
						imgContent = book.getDisplayName();
						views.setTextViewText(R.id.app_widget_second_layout_item2_layout_left_top_textview, bookName);
						views.setTextViewText(R.id.app_widget_second_layout_item2_layout_left_bottom_textview, imgContent);
						
						
						if(book.hasNewChapterUpdate()){
							views.setViewVisibility(R.id.app_widget_second_layout_item2_layout_right_textview, View.VISIBLE);
						} else {
							views.setViewVisibility(R.id.app_widget_second_layout_item2_layout_right_textview, View.GONE);
						}						
						
						icon = book.getBitmap2(context);
						if(icon != null){
							views.setViewVisibility(R.id.app_widget_second_layout_item2_layout_icon_imageview, View.VISIBLE);
							
							views.setBitmap(R.id.app_widget_second_layout_item2_layout_icon_imageview, "setImageBitmap", icon);
						} else {
							views.setViewVisibility(R.id.app_widget_second_layout_item2_layout_icon_imageview, View.INVISIBLE);
						}
					}
					count +=1;
				}
				if(size >= 3){
					BookParcelable book = bookList.get(count);
					if(book != null){
						bookName = book.getBookName();//名字
						imgContent = book.getDisplayName();
						views.setTextViewText(R.id.app_widget_second_layout_item3_layout_left_top_textview, bookName);
						views.setTextViewText(R.id.app_widget_second_layout_item3_layout_left_bottom_textview, imgContent);
						
						
						if(book.hasNewChapterUpdate()){
							views.setViewVisibility(R.id.app_widget_second_layout_item3_layout_right_textview, View.VISIBLE);
						} else {
							views.setViewVisibility(R.id.app_widget_second_layout_item3_layout_right_textview, View.GONE);
						}						
						
						icon = book.getBitmap2(context);
						if(icon != null){
							views.setViewVisibility(R.id.app_widget_second_layout_item3_layout_icon_imageview, View.VISIBLE);
							views.setBitmap(R.id.app_widget_second_layout_item3_layout_icon_imageview, "setImageBitmap", icon);
						} else {
							views.setViewVisibility(R.id.app_widget_second_layout_item3_layout_icon_imageview, View.INVISIBLE);
						}
					}				
				}
			}
		
			//取最新的专题
			SubjectParcelable subject = null;
			// Only the first subject is shown. With no subject, the slot-4 image is never touched
			// and keeps the layout default.
			if(subjectList != null && subjectList.size() != 0){
				subject = subjectList.get(0);			
			}
			//设置专题封面
			if(subject != null){
				icon = subject.getBitmap3(context);
				if(icon != null){
					views.setViewVisibility(R.id.app_widget_second_layout_item4_layout_icon_imageview, View.VISIBLE);
					views.setBitmap(R.id.app_widget_second_layout_item4_layout_icon_imageview, "setImageBitmap", icon);					
				} else {
					views.setViewVisibility(R.id.app_widget_second_layout_item4_layout_icon_imageview, View.INVISIBLE);
				}
			}
			
			//显示最近阅读
			if(readingStatus != null && readingStatus.hasBook()){
				// This branch relies on getBook() returning a book whenever hasBook() is true.
				views.setViewVisibility(R.id.app_widget_second_layout_recent_history_textview, View.VISIBLE);

				//“继续阅读”文字为灰色，书名为高亮色并放大1.1倍
				String continueStr = context.getString(R.string.shelf_continue_last_read);
				String readingBookName = readingStatus.getBook().getBookName();
				// The gray span covers [0, endIndex) and the highlight and size spans cover
				// [endIndex, labelText.length()). For example, a 4-char prefix plus a 6-char title gives
				// gray over 0–4 and highlight at 1.1× over 4–10.
				int endIndex = continueStr.length();
				String labelText = continueStr + readingBookName;
				
				SpannableString spannableString = new SpannableString(labelText);
				int color = 0xFF999999;
				spannableString.setSpan(new ForegroundColorSpan(color),
                		0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
				// The static highlightColor is read on every redraw, so a change to it shows from
				// the next update.
				color = highlightColor;
	            spannableString.setSpan(new ForegroundColorSpan(color),
	            		endIndex, labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            
               float sizeTime = 1.1f;
                spannableString.setSpan(new RelativeSizeSpan(sizeTime),
                		endIndex, labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            
				// The spans go into the RemoteViews with the text, so the gray prefix and the
				// enlarged, highlighted title reach the launcher.
				views.setTextViewText(R.id.app_widget_second_layout_recent_history_textview, spannableString);
			} else {
				// Without a status, or with a status that has no book, the fixed no-record string
				// fills the label, and the view is still made visible.
				views.setTextViewText(R.id.app_widget_second_layout_recent_history_textview, context.getString(R.string.shelf_no_read_record));
				views.setViewVisibility(R.id.app_widget_second_layout_recent_history_textview, View.VISIBLE);
			}
		}
		
		//4、更新微件
		ComponentName widgetProvider = new ComponentName(context, CloudaryAppWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		// -1 pushes the views to every instance of this provider through the ComponentName,
		// replacing each one's full layout. Any other value updates only that id.
		if(-1 != appWidgetId){
			appWidgetManager.updateAppWidget(appWidgetId, views);
		} else {
			appWidgetManager.updateAppWidget(widgetProvider, views);
		}
		
		long end = System.currentTimeMillis();
		// Elapsed wall-clock milliseconds for the whole build are logged, and they include bitmap
		// loading.
		long use = end - start;
		Logger.getInstance();
		Logger.info(TAG, "updateSecondLayout,end,useTime="+use);
		
		getCurrentState(context);
	}
	
	/**
	 * 微件的禁用
	 */
	@Override
	public void onDisabled(Context context){
		super.onDisabled(context);
		
		// Android calls onDisabled when the last instance is removed. The stored false makes
		// onReceive ignore its keys from then on, unless DensityUtil forces the feature on.
		setAppWidgetEnabled(false);
		
		Logger.getInstance();
		Logger.info(TAG, "onDisabled,context="+context);
		// This check only logs whether the context is the application object, and nothing else
		// depends on it.
		if(context instanceof CloudaryApplication){
			Logger.getInstance();
			Logger.info(TAG, "onDisabled,context instanceof CloudaryApplication");
		}
	}
	
	/**
	 * 微件的启用
	 */
	@Override
	public void onEnabled(Context context){
		// Android calls onEnabled when the first instance is added. Storing true lets onReceive
		// act on later keys.
		super.onEnabled(context);
		
		//在微件加到桌面的时候启用即读即享功能
		setAppWidgetEnabled(true);
		
		Logger.getInstance();
		Logger.info(TAG, "onEnabled,context="+context);
		if(context instanceof CloudaryApplication){
			Logger.getInstance();
			Logger.info(TAG, "onEnabled,context instanceof CloudaryApplication");
		}
	}
	
	/**
	 * 判断是否启用微件即读即享功能
	 * 
	 * @return
	 */
	public static synchronized boolean isAppWidgetEnabled(){
		CloudaryApplication.getAppContext();
		boolean needNotify;
		// When isWidgetAlwaysEnabled returns true, the preference is not read at all, so a false
		// stored by onDisabled has no effect.
		if (DensityUtil.isWidgetAlwaysEnabled()) {
			needNotify = true;
		} else {
			CloudaryApplication.getAppContext();
			// This reads the persisted preference, not the static appWidgetEnabled field, so the
			// answer comes from what setAppWidgetEnabled last stored.
			needNotify = AppPrefs.getInstance().isAppWidgetEnabled();
			Logger.getInstance();
			Logger.info(TAG, "isAppWidgetEnabled=" + needNotify);
		}
		
		return needNotify;
	}
	
	/**
	 * 设置启用微件即读即享功能
	 */
	private static synchronized void setAppWidgetEnabled(boolean needNotify){
		//将配置写入到SharedPreferences
		CloudaryApplication.getAppContext();
		// The preference is written first and then the static field. Both writes happen under the
		// class lock, so isAppWidgetEnabled cannot run between them.
		AppPrefs.getInstance().setAppWidgetEnabled(needNotify);
		
		//更新此时内存的值
		appWidgetEnabled = needNotify;
	}
}
