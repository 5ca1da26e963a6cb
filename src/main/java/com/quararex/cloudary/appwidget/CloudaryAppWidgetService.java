/*
 * Handles the home-screen widget's click and refresh intents. onStart reads the saved WidgetData,
 * then either opens an activity for the tapped item or starts background refresher threads. Those
 * workers call back into the package-private setters near the end. Each setter reloads the saved
 * state through CloudaryAppWidgetProvider and hands the new books, subjects or reading status to
 * WidgetData, which stores itself. When the widget is reported disabled, onCreate and onStart stop
 * the service and end the process.
 */
package com.quararex.cloudary.appwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.cloudary.CloudaryMobile;
import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.PageOneActivity;
import com.quararex.cloudary.PageOneSubject;
import com.quararex.cloudary.PageWebView;
import com.quararex.cloudary.R;
import com.quararex.cloudary.aidl.BookParcelable;
import com.quararex.cloudary.aidl.ReadingStatusParcelable;
import com.quararex.cloudary.aidl.SubjectParcelable;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.util.AutoPayStats;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

public class CloudaryAppWidgetService extends Service {

	public static final String TAG = CloudaryAppWidgetService.class
			.getSimpleName();
	boolean enabled = true;
	Context appContext;
	WidgetDataSource loader;

	@Override
	public void onCreate() {
		super.onCreate();
		loader = new DefaultWidgetDataSource();
		appContext = getApplicationContext();
		// On first creation, all four kinds of widget data are refreshed in parallel, each on its
		// own thread: shelf, reading status, recommendations (only when needed) and subjects.
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {
			Logger.getInstance();
			Logger.info(TAG, "handleQueryShelfList");
			// The threads are started and never joined, so onCreate returns at once and the
			// refreshes may finish in any order.
			Thread localShelfRefresher = new Thread(new LocalShelfRefresher(
					this));
			localShelfRefresher.start();

			Logger.getInstance();
			Logger.info(TAG, "handleQueryReadingStatus");
			Thread readingStatusRefresher = new Thread(
					new ReadingStatusRefresher(this));
			readingStatusRefresher.start();

			loadRecommendList();

			Logger.getInstance();
			Logger.info(TAG, "handleQuerySubjectList");
			Thread subjectListRefresher = new Thread(new SubjectListRefresher(
					this));
			subjectListRefresher.start();
		} else {
			// stopSelf alone would leave the process running; killProcess then ends the whole
			// process, together with any other component running in it.
			this.stopSelf();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Last loaded widget state. onStart replaces it, and so does every setter that worker threads
	 * call. The click handlers below read it.
	 */
	WidgetData widgetData;
	boolean busy = false;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (!CloudaryAppWidgetProvider.isAppWidgetEnabled()) {
			this.stopSelf();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		final Context context = getApplicationContext();

		// 读取当前保存的状态
		widgetData = CloudaryAppWidgetProvider.getState(context);
		// getState is tried first and getWidgetData is only the fallback; every setter below
		// repeats the same two-step load.
		if (widgetData == null) {
			widgetData = CloudaryAppWidgetProvider.getWidgetData(context);
		}

		final WidgetData clearedData = widgetData;
		if (intent != null) {
			final String action = intent.getAction();

			Logger.getInstance();
			Logger.info(TAG, "onStart,action=" + action);

			// Click actions are matched with case-sensitive equals, while the ACTION_* service
			// actions further down use equalsIgnoreCase; a null action does nothing.
			if (action != null) {
				// 点击了第一种布局图标
				if (action.equals("CLICK_ACTION_FIRST_LAYOUT_ICON")) {
					Logger.getInstance();
					Logger.info(TAG, "handleFirstLayoutIconClick");
					// send broadcast
					Intent i = new Intent(
							"com.quararex.cloudary.update_appwidget_views");
					// The extra is stored under a key equal to the action name. The first-layout
					// icon sends 1001 and the second-layout icon sends 1000; the receiver decides
					// what each value means.
					i.putExtra("com.quararex.cloudary.update_appwidget_views", 1001);
					sendBroadcast(i);
					// load shelf data.
					Logger.getInstance();
					Logger.info(TAG, "handleQueryShelfList");
					Thread localShelfRefresher = new Thread(
							new LocalShelfRefresher(this));
					localShelfRefresher.start();
					// Reading status is not refreshed in this branch. The second-layout branch
					// below refreshes only reading status.
					loadRecommendList();
					Logger.getInstance();
					Logger.info(TAG, "handleQuerySubjectList");
					Thread subjectListRefresher = new Thread(
							new SubjectListRefresher(this));
					subjectListRefresher.start();
				}
				// 点击了第二种布局图标
				else if (action.equals("CLICK_ACTION_SECOND_LAYOUT_ICON")) {
					Logger.getInstance();
					Logger.info(TAG, "handleQueryReadingStatus");
					Thread readingStatusRefresher = new Thread(
							new ReadingStatusRefresher(this));
					readingStatusRefresher.start();

					Logger.getInstance();
					Logger.info(TAG, "handleSecondLayoutIconClick");
					// send broadcast
					Intent i = new Intent(
							"com.quararex.cloudary.update_appwidget_views");
					i.putExtra("com.quararex.cloudary.update_appwidget_views", 1000);
					sendBroadcast(i);
				}

				// 点击了第一种布局阅读进度文字区域
				else if (action
						.equals("CLICK_ACTION_FIRST_LAYOUT_PROGRESS_TEXTVIEW")) {
					Logger.getInstance();
					Logger.info(TAG, "handleFirstLayoutProgressClick");
					Intent launchIntent = new Intent();
					// Unlike openMainActivity, this launch also sets CLEAR_TOP.
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.setClass(this, CloudaryMobile.class);
					this.startActivity(launchIntent);
				}

				// 点击了第一种布局阅读内容文字区域
				else if (action
						.equals("CLICK_ACTION_FIRST_LAYOUT_READING_CONTENT_TEXTVIEW")) {
					Logger.getInstance();
					Logger.info(TAG, "handleFirstLayoutReadingContentClick");
					openReadingStatus();
				}

				// 点击第二种布局中的第一个书籍
				else if (action
						.equals("CLICK_ACTION_SECOND_LAYOUT_ITEM1_LAYOUT")) {
					// Items are numbered from 1. getBookAt returns null when the display list is
					// shorter, and openBook then does nothing.
					BookParcelable bookParcelable = getBookAt(1);
					openBook(bookParcelable);
				}

				// 点击第二种布局中的第二个书籍
				else if (action
						.equals("CLICK_ACTION_SECOND_LAYOUT_ITEM2_LAYOUT")) {
					BookParcelable bookParcelable = getBookAt(2);
					openBook(bookParcelable);
				}

				// 点击第二种布局中的第三个书籍
				else if (action
						.equals("CLICK_ACTION_SECOND_LAYOUT_ITEM3_LAYOUT")) {
					BookParcelable bookParcelable = getBookAt(3);
					openBook(bookParcelable);
				}

				// 点击第二种布局中的第一个tips列表
				else if (action
						.equals("CLICK_ACTION_SECOND_LAYOUT_ITEM4_LAYOUT")) {
					// handle item4 layout click
					SubjectParcelable subjectParcelable = getSubjectAt(1);
					// Subject slots use the same 1-based lookup as the book items, but they are
					// taken from the subjects list rather than the display list.
					openSubject(subjectParcelable);
				}

				// 点击第二种布局中的第二个tips列表
				else if (action
						.equals("CLICK_ACTION_SECOND_LAYOUT_ITEM5_LAYOUT")) {
					// handle item5 layout click
					SubjectParcelable subjectParcelable = getSubjectAt(2);
					openSubject(subjectParcelable);
				}

				// 点击第二种布局中的第三个tips列表
				else if (action
						.equals("CLICK_ACTION_SECOND_LAYOUT_ITEM6_LAYOUT")) {
					// handle item6 layout click
					SubjectParcelable subjectParcelable = getSubjectAt(3);
					openSubject(subjectParcelable);
				}

				// 点击第二种布局中的阅读历史区域
				else if (action
						.equals("CLICK_ACTION_SECOND_LAYOUT_RECENT_READING_HISTORY")) {
					openReadingStatus();
				}

				// 点击第二种布局中的新书区域
				else if (action
						.equals("CLICK_ACTION_SECOND_LAYOUT_NEW_BOOK_COUNT_TEXTVIEW")) {
					// 不处理
				}
				// 点击第二种布局中的标题区域
				else if (action
						.equals("CLICK_ACTION_SECOND_LAYOUT_TITLE_TEXTVIEW")) {
					openMainActivity();
				} else if (action.equalsIgnoreCase("ACTION_QUERY_SHELF_LIST")) {
					Logger.getInstance();
					Logger.info(TAG, "handleQueryShelfList");
					new Thread(new LocalShelfRefresher(this)).start();
				} else if (action
						.equalsIgnoreCase("ACTION_QUERY_RECOMMEND_LIST")) {
					loadRecommendList();
				} else if (action
						.equalsIgnoreCase("ACTION_QUERY_TIPS_LIST")) {
					Logger.getInstance();
					Logger.info(TAG, "handleQuerySubjectList");
					new Thread(new SubjectListRefresher(this)).start();
				} else if (action
						.equalsIgnoreCase("ACTION_QUERY_READING_STATUS_LIST")) {
					Logger.getInstance();
					Logger.info(TAG, "handleQueryReadingStatus");
					new Thread(new ReadingStatusRefresher(this)).start();
				} else if (action
						.equalsIgnoreCase("ACTION_USER_LOGOUT")) {
					Logger.getInstance();
					Logger.info(TAG, "handleUserLogout");

					// On logout the data store is refreshed first; then every kind of widget data
					// is queried again, as in onCreate.
					AppWidgetDataStore.getInstance(getApplicationContext())
							.refresh(getApplicationContext());

					Logger.getInstance();
					Logger.info(TAG, "handleQueryReadingStatus");
					new Thread(new ReadingStatusRefresher(this)).start();

					Logger.getInstance();
					Logger.info(TAG, "handleQueryShelfList");
					new Thread(new LocalShelfRefresher(this)).start();

					loadRecommendList();

					Logger.getInstance();
					Logger.info(TAG, "handleQuerySubjectList");
					new Thread(new SubjectListRefresher(this)).start();
				} else if (action
						.equalsIgnoreCase("ACTION_INIT_DEFAULT_IMAGE")) {
					Logger.getInstance();
					Logger.info(TAG, "handleInitDefaultImage");
					new Thread(new DefaultImageLoader(this)).start();
				}
			}
		}
	}

	/**
	 * Starts the recommendation query only when the data store reports a pending book; otherwise
	 * the local list is kept and nothing is queried.
	 */
	private void loadRecommendList() {

		if (!AppWidgetDataStore.getInstance(getApplicationContext())
				.hasPendingBook()) {
			Logger.getInstance();
			Logger.info(TAG,
					"handleQueryRecommendList,has enough local book list,not need query,return.");
			return;
		}
		Logger.getInstance();
		Logger.info(TAG, "handleQueryRecommendList");
		Thread recommendRefresher = new Thread(new RecommendRefresher(this));
		recommendRefresher.start();
	}

	/**
	 * A Service is not an Activity context, so FLAG_ACTIVITY_NEW_TASK is required for
	 * startActivity to work here.
	 */
	private void openMainActivity() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, CloudaryMobile.class);
		this.startActivity(intent);
	}

	/**
	 * Falls back to the main screen when there is no state, no reading status, or a status without
	 * a book. It always returns true, and both callers ignore the result.
	 */
	private boolean openReadingStatus() {
		final WidgetData data = widgetData;
		final ReadingStatusParcelable readingStatus = data != null ? data
				.getReadingStatus() : null;

		if (readingStatus != null) {
			final BookParcelable bookParcelable = readingStatus.getBook();
			// The choice rests on hasBook, not on a null check of getBook; if hasBook is true but
			// the book is null, openBook simply skips it.
			if (readingStatus.hasBook()) {
				openBook(bookParcelable);
			} else {
				openMainActivity();
			}

		} else {
			openMainActivity();
		}
		return true;
	}

	/**
	 * index is 1-based: index 1 returns element 0, and a list of two books gives null for index 3.
	 */
	private BookParcelable getBookAt(int index) {
		BookParcelable bookParcelable = null;
		if (widgetData != null) {
			ArrayList books = widgetData.getDisplayList();
			if (books != null && books.size() >= index) {
				bookParcelable = (BookParcelable) books.get(index - 1);
			}
		}
		return bookParcelable;
	}

	private SubjectParcelable getSubjectAt(int index) {
		SubjectParcelable subjectParcelable = null;
		if (widgetData != null) {
			ArrayList books = widgetData.getSubjects();
			if (books != null && books.size() >= index) {
				subjectParcelable = (SubjectParcelable) books.get(index - 1);
			}
		}
		return subjectParcelable;
	}

	/**
	 * Returning null means clients cannot bind; the service is only driven by the intents that
	 * reach onStart.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Routes by book type. Types 1001 and 1002 open the book detail page; 1000 and every other
	 * type go to DefaultWidgetDataSource.openBook. A null book is ignored.
	 */
	private void openBook(final BookParcelable bookParcelable) {
		if (bookParcelable != null) {
			if (1000 == bookParcelable.getBookType()) {
				DefaultWidgetDataSource.openBook(getApplicationContext(),
						bookParcelable);
			} else if (1001 == bookParcelable
					.getBookType()) {
				openBookDetail(bookParcelable);
			} else if (1002 == bookParcelable.getBookType()) {
				openBookDetail(bookParcelable);

			} else {
				DefaultWidgetDataSource.openBook(getApplicationContext(),
						bookParcelable);
			}
		}
	}

	/**
	 * Passes the group id as BOOKRID and the book index as BOOKID, the same keys used when
	 * openSubject parses a ##group_index link.
	 */
	private void openBookDetail(BookParcelable book) {
		Logger.getInstance();
		Logger.info(TAG, "gotoBookDetail=" + book.toString());
		Intent inext = new Intent(this, PageBookDetail.class);
		Bundle bd = new Bundle();
		bd.putInt("BOOKRID", book.getBookGroupId());
		bd.putInt("BOOKID", book.getBookIndex());
		inext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		inext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		inext.putExtras(bd);
		startActivity(inext);
	}

	/**
	 * Chooses a target page from the subject's bookListId and link. A positive bookListId keeps
	 * ret at 1 and opens the subject book-list page. Otherwise, a link starting with ## is parsed
	 * into a book and an http or https link longer than 10 characters opens the web view. Anything
	 * else opens PageOneActivity. If Integer.valueOf cannot parse bookListId, nothing opens.
	 */
	private void openSubject(SubjectParcelable subjectParcelable) {
		if (subjectParcelable != null) {
			CategoryInfo category = subjectParcelable.toSubjectData();
			int ret = 1;
			String bookGroupIdStr = null;
			String bookIndexStr = null;
			int bookGroupId = 0;
			int bookIndex = 0;
			int bookRID = 0;

			// check if need to jump to bookdetail page directly.
			try {
				bookRID = Integer.valueOf(category.bookListId);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (bookRID <= 0) {
				// (link=##2215790_1431)
				if (category.link.startsWith("##")) {
					// For ##2215790_1431, split("##") gives an empty first element and
					// 2215790_1431, so array[1] holds the book part.
					String[] array = category.link.split("##");
					if (array.length < 2) {
						return;
					}
					String tempStr = array[1];
					if (TextUtils.isEmpty(tempStr)) {
						return;
					}
					// Splitting 2215790_1431 on the underscore yields group id 2215790 and index
					// 1431. A part with no underscore gives one element and returns without
					// opening anything.
					array = tempStr.split("_");
					if (array.length < 2) {
						return;
					}
					ret = 4;
					bookGroupIdStr = array[0];
					bookIndexStr = array[1];
				} else if ((category.link.startsWith("http://") || category.link.startsWith("https://"))
						&& category.link.length() > 10) {
					ret = 2;
				} else {
					ret = 0;
				}
			}

			// ret=0时正常跳转
			// ret=1及其他值时，跳转到专题书单页
			// ret=2时，且有解析到link值的情况下,跳转到浏览器
			// ret=4时，且有解析到书籍的信息下，直接跳转到书籍详情页
			switch (ret) {
			case 0:
				Intent inext = new Intent(this, PageOneActivity.class);
				inext.putExtra("SUBJECTNAME", category.name);
				inext.putExtra("SUBJECTDETAIL", category.description);
				inext.putExtra("SUBJECTID", category.id);
				inext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				inext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(inext);
				break;
			case 2:
				final String link = category.link;
				if (TextUtils.isEmpty(link)) {
					UiUtil.showToast(this, getString(R.string.nodata),
							Toast.LENGTH_SHORT);
					break;
				}
				Intent intent = new Intent();
				intent.setClass(this, PageWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("intent_extra_webview_url", link);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case 4:
				try {
					// The parts can still be non-numeric, as in ##abc_1; the parse then fails and
					// no page opens.
					bookGroupId = Integer.valueOf(bookGroupIdStr);
					bookIndex = Integer.valueOf(bookIndexStr);
				} catch (Exception e) {
					break;
				}
				Intent iin = new Intent(this, PageBookDetail.class);
				Bundle bdr = new Bundle();
				bdr.putInt("BOOKRID", bookGroupId);
				bdr.putInt("BOOKID", bookIndex);
				iin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				iin.putExtras(bdr);
				startActivity(iin);

				String bookIdKey = bookGroupId + "_" + bookIndex;
				// Called only after the detail page has been started, so links that failed to
				// parse never reach this call.
				AutoPayStats.onBookDetailOpened();
				break;
			// Reached with ret 1, which means bookListId was positive; that id is passed on as
			// SUBJECTBOOKLISTID.
			default:
				Intent intentt;
				intentt = new Intent(this, PageOneSubject.class);
				intentt.putExtra("SUBJECTNAME", category.name);
				intentt.putExtra("SUBJECTDETAIL", category.description);
				intentt.putExtra("SUBJECTBOOKLISTID", category.bookListId);
				intentt.putExtra("SUBJECTID", category.id);
				intentt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentt);
				break;
			}
		}
	}

	// 以下方法由后台刷新任务调用，更新保存的挂件数据
	void replaceBook(Context context, BookParcelable book) {
		// Worker callbacks reload the saved state before changing it, so the change is applied to
		// the currently stored object rather than to whatever this field held since the last
		// onStart.
		widgetData = CloudaryAppWidgetProvider.getState(context);
		if (widgetData == null) {
			widgetData = CloudaryAppWidgetProvider.getWidgetData(context);
		}
		WidgetData data = widgetData;
		if (data != null) {
			data.replaceBook(book);
		}
	}

	void setReadingStatus(Context context, ReadingStatusParcelable readingStatus) {
		widgetData = CloudaryAppWidgetProvider.getState(context);
		if (widgetData == null) {
			widgetData = CloudaryAppWidgetProvider.getWidgetData(context);
		}
		WidgetData data = widgetData;
		if (data != null) {
			data.setReadingStatus(readingStatus);
		}
	}

	void replaceSubject(Context context, SubjectParcelable subject) {
		widgetData = CloudaryAppWidgetProvider.getState(context);
		if (widgetData == null) {
			widgetData = CloudaryAppWidgetProvider.getWidgetData(context);
		}
		WidgetData data = widgetData;
		if (data != null) {
			data.replaceSubject(subject);
		}
	}

	void setBooks(Context context, ArrayList books) {
		widgetData = CloudaryAppWidgetProvider.getState(context);
		if (widgetData == null) {
			widgetData = CloudaryAppWidgetProvider.getWidgetData(context);
		}
		WidgetData data = widgetData;
		if (data != null) {
			data.setBooks(books);
		}
	}

	/**
	 * Each worker request starts its own new thread. Nothing pools these threads or limits how
	 * many run at once.
	 */
	void startBookWorker(BookParcelable book) {
		new Thread(new BookCoverUpdater(this, book)).start();
	}

	void startSubjectWorker(SubjectParcelable subject) {
		new Thread(new SubjectUpdater(this, subject)).start();
	}

	void startListLoadWorker(ArrayList list) {
		new Thread(new BookListCoverTask(this, list)).start();
	}

	void setRecommendList(Context context, ArrayList recommendList) {
		widgetData = CloudaryAppWidgetProvider.getState(context);
		if (widgetData == null) {
			widgetData = CloudaryAppWidgetProvider.getWidgetData(context);
		}
		WidgetData data = widgetData;
		if (data != null) {
			data.setRecommendList(recommendList);
		}
	}

	void startListRefreshWorker(ArrayList list) {
		new Thread(new SubjectListCacheTask(this, list)).start();
	}

	void setSubjects(Context context, ArrayList subjects) {
		widgetData = CloudaryAppWidgetProvider.getState(context);
		if (widgetData == null) {
			widgetData = CloudaryAppWidgetProvider.getWidgetData(context);
		}
		WidgetData data = widgetData;
		if (data != null) {
			data.setSubjects(subjects);
		}
	}
}
