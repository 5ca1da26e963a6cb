/*
 * Serves the widget's Binder calls by running app-side work for each one, using the
 * WidgetAidlService held since construction. Refresh-style calls pass the application context to
 * AppWidgetRequests, which starts the reading-status, tips, shelf, recommend and default-image
 * requests. The list and status getters read the current WidgetData from the AppWidgetDataStore
 * singleton and return null when it has none. Update calls take a book, subject or reading status
 * sent by the widget and launch the matching activity from the service context, so every intent
 * started here carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.quararex.cloudary.aidl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.cloudary.CloudaryMobile;
import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.PageOneActivity;
import com.quararex.cloudary.PageOneSubject;
import com.quararex.cloudary.PageWebView;
import com.quararex.cloudary.R;
import com.quararex.cloudary.appwidget.AppWidgetDataStore;
import com.quararex.cloudary.appwidget.AppWidgetRequests;
import com.quararex.cloudary.appwidget.DefaultWidgetDataSource;
import com.quararex.cloudary.appwidget.CloudaryAppWidgetProvider;
import com.quararex.cloudary.appwidget.WidgetData;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.util.AutoPayStats;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;

import java.util.List;

import unnamed.BitmapLoader;

final class WidgetServiceImpl extends WidgetServiceStub {
	/**
	 * Owning service: it supplies the application context for requests and store lookups, and it
	 * is the Context that starts activities.
	 */
	final WidgetAidlService widgetService;

	WidgetServiceImpl(WidgetAidlService service) {
		widgetService = service;
	}

	@Override
	public final void refreshAll() {
		Log.i(WidgetAidlService.logTag, "queryReadingStatus");
		AppWidgetRequests.queryReadingStatusList(widgetService.getApplicationContext());
	}

	@Override
	public final void clearCache() {
		// Starts the tips-list query; nothing in this method touches a local cache.
		AppWidgetRequests.queryTipsList(widgetService.getApplicationContext());
	}

	@Override
	public final void notifyWidgetChanged() {
		AppWidgetRequests.queryShelfList(widgetService.getApplicationContext());
	}

	@Override
	public final void startReading() {
		AppWidgetRequests.queryRecommendList(widgetService.getApplicationContext());
	}

	@Override
	public final ReadingStatusParcelable getReadingStatus() {
		// When getData has nothing yet, null is returned here and the stub writes a 0 presence
		// flag in its place.
		AppWidgetDataStore store = AppWidgetDataStore.getInstance(widgetService.getApplicationContext());
		WidgetData wdata = store.getData();
		if (wdata != null) {
			return wdata.getReadingStatus();
		}

		return null;
	}

	@Override
	public final List<BookParcelable> getBookList() {
		AppWidgetDataStore store = AppWidgetDataStore.getInstance(widgetService.getApplicationContext());
		WidgetData wdata = store.getData();
		if (wdata != null) {
			return wdata.getBooks();
		}

		return null;
	}

	@Override
	public final List<SubjectParcelable> getSubjectList() {
		AppWidgetDataStore store = AppWidgetDataStore.getInstance(widgetService.getApplicationContext());
		WidgetData wdata = store.getData();
		if (wdata != null) {
			return wdata.getSubjects();
		}

		return null;
	}

	@Override
	public final List<BookParcelable> getFavoriteBooks() {
		AppWidgetDataStore store = AppWidgetDataStore.getInstance(widgetService.getApplicationContext());
		WidgetData wdata = store.getData();
		if (wdata != null) {
			return wdata.getRecommendList();
		}

		return null;
	}

	@Override
	public final void previousPage() {
		Context context = widgetService.getApplicationContext();
		// The broadcast is sent only when the provider reports the widget as enabled; otherwise
		// the call does nothing. The value 1012 goes under an extra keyed by the same string as
		// the action.
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {
			Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
			intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1012);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public final void nextPage() {
		Context context = widgetService.getApplicationContext();
		// Only prepares the default image through AppWidgetRequests; this class keeps no page
		// state.
		AppWidgetRequests.initDefaultImage(context);
	}

	@Override
	public final void updateBook(BookParcelable p) {
		handleBook(p);
	}

	@Override
	public final void updateSubject(SubjectParcelable p) {
		// A null subject is ignored.
		if (p != null) {
			CategoryInfo data = p.toSubjectData();
			int bklistId = 0;
			try {
				// bookListId must parse as an int; a null or non-numeric value prints the stack
				// trace and abandons the call without launching anything.
				bklistId = Integer.valueOf(data.bookListId);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			String rIDText = null;
			String bIDText = null;
			// doType stays 1 when the book list id is positive, which falls to the default branch
			// and opens PageOneSubject; ids of zero or less are routed by the link instead.
			int doType = 1;
			if (bklistId <= 0) {
				if (data.link.startsWith("##")) {
					// "##<rid>_<bookid>" links open a book detail page
					String[] linkParts = data.link.split("##");
					// Example: "##12_34".split("##") gives ["", "12_34"], so index 1 holds the
					// payload.
					if (linkParts.length < 2) {
						return;
					}
					String oneClickClassify = linkParts[1];
					if (TextUtils.isEmpty(oneClickClassify)) {
						return;
					}
					// Payload "12_34" splits into rid 12 and book id 34; a payload without an
					// underscore returns without any action.
					String linkArr[] = oneClickClassify.split("_");
					if (linkArr.length < 2) {
						return;
					}
					rIDText = linkArr[0];
					bIDText = linkArr[1];
					doType = 4;
				} else if ((data.link.startsWith("http://") || data.link.startsWith("https://")) && data.link.length() > 10) {
					doType = 2;
				} else {
					doType = 0;
				}
			}

			int rID = 0;
			int bID = 0;
			String link = data.link;
			switch (doType) {
			case 0:
				Intent intent = new Intent(widgetService, PageOneActivity.class);
				intent.putExtra("SUBJECTNAME", data.name);
				intent.putExtra("SUBJECTDETAIL", data.description);
				intent.putExtra("SUBJECTID", data.id);

				// Activities started from a service need NEW_TASK; CLEAR_TOP together with
				// SINGLE_TOP reuses an existing instance at the top instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				widgetService.startActivity(intent);
				break;

			case 2: {
				Context context = this.widgetService;
				if (TextUtils.isEmpty(link)) {
					UiUtil.showToast(context, context.getString(R.string.nodata), 0);
					break;
				}
				Intent webIntent = new Intent();
				webIntent.setClass(context, PageWebView.class);
				Bundle webBundle = new Bundle();
				webBundle.putString("intent_extra_webview_url", link);
				webIntent.putExtras(webBundle);
				webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				webIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				widgetService.startActivity(webIntent);
				break;
			}
			case 4: {
				try {
					// If either id fails to parse, the call returns silently before any activity
					// starts.
					rID = Integer.valueOf(rIDText);
					bID = Integer.valueOf(bIDText);
				} catch (Exception e) {
					return;
				}

				Intent detailIntent = new Intent(widgetService, PageBookDetail.class);
				Bundle bundle = new Bundle();
				bundle.putInt("BOOKRID", rID);
				bundle.putInt("BOOKID", bID);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				detailIntent.putExtras(bundle);
				widgetService.startActivity(detailIntent);
				String oneClickClassify = rID + "_" + bID;
				// The stats event is logged only after the detail page has been started.
				AutoPayStats.logEvent();
				break;
			}

			default:
				Intent subjectIntent = new Intent(widgetService, PageOneSubject.class);
				subjectIntent.putExtra("SUBJECTNAME", data.name);
				subjectIntent.putExtra("SUBJECTDETAIL", data.description);
				// Unlike the PageOneActivity path, this launch also passes the book list id
				// string.
				subjectIntent.putExtra("SUBJECTBOOKLISTID", data.bookListId);
				subjectIntent.putExtra("SUBJECTID", data.id);
				subjectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				subjectIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				subjectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				widgetService.startActivity(subjectIntent);
				break;
			}
		}
	}

	/**
	 * Book types 1001 and 1002 both open the detail page; any other type is handed to
	 * DefaultWidgetDataSource.openBook; a null book does nothing.
	 */
	private void handleBook(BookParcelable p) {
		int bookType;
		if (p != null) {
			bookType = p.getBookType();
			if (1001 == bookType) {
				openBookDetail(p);
			} else if (1002 == bookType) {
				openBookDetail(p);
			} else {
				DefaultWidgetDataSource.openBook(this.widgetService.getApplicationContext(), p);
			}
		}
	}

	/**
	 * Passes the book's group id as BOOKRID and its index as BOOKID, the same extras the
	 * ##rid_bookid subject link sets.
	 */
	private void openBookDetail(BookParcelable p) {
		Logger.getInstance();
		Logger.info(WidgetAidlService.logTag, "gotoBookDetail=" + p.toString());
		Intent intent = new Intent(widgetService, PageBookDetail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("BOOKRID", p.getBookGroupId());
		bundle.putInt("BOOKID", p.getBookIndex());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		widgetService.startActivity(intent);
	}

	@Override
	public final void updateReadingStatus(ReadingStatusParcelable p) {
		// A status that carries a book is handled like updateBook; a null status, or one without a
		// book, opens the main screen instead.
		if (p != null) {
			BookParcelable book = p.getBook();
			if (book != null) {
				handleBook(book);
				return;
			}
		}

		openBookDetail();
	}

	@Override
	public final void openBookDetail() {
		Intent mainIntent = new Intent();
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.setClass(widgetService, CloudaryMobile.class);
		widgetService.startActivity(mainIntent);
	}

	@Override
	public final Bitmap getCoverBitmap(String smallCover) {
		// Reads from BitmapLoader's small-bitmap cache; a null result reaches the stub, which
		// writes a 0 flag.
		return BitmapLoader.getCachedSmallBitmap(smallCover);
	}

	@Override
	public final List<BookParcelable> getRecentBooks() {
		AppWidgetDataStore store = AppWidgetDataStore.getInstance(widgetService.getApplicationContext());
		WidgetData wdata = store.getData();
		if (wdata != null) {
			// Recent books come from the store's display list.
			return wdata.getDisplayList();
		}

		return null;
	}
}
