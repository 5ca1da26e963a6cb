/*
 * Runs the chapter-ordering page for a book. onCreate reads an OrderStartInfoParcelable from the
 * intent extras, picks a DelegatingCallback presenter by member level 4 to 7, and calls
 * updateAutoPayView, which either rewrites the auto-pay preference (levels 2 and 3) or asks the
 * presenter to prepare. Presenters call back through the static helpers and instance wrappers.
 * These start AsyncTasks through executeTask, which records them so finish can cancel them, and
 * they switch which of the loading, operation, confirm, result, retry and insufficient-balance
 * panels is visible. After an order the result panel follows download progress reported by
 * DownloadStatusWatcher for sourceId. Auto-pay state is kept per order key in the private
 * "auto_pay_config.xml" preferences.
 */
package com.quararex.cloudary.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.BaseActivity;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.JsonResponse;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadStatusWatcher;
import com.quararex.cloudary.download.DownloadStatusListener;
import com.quararex.cloudary.shelf.PageShelf;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.widget.CommonLoadingWidget;

import java.util.ArrayList;

import unnamed.StatPreference;

public class OrderMultiChapterActivity extends BaseActivity implements
		DownloadStatusListener {
	/**
	 * Tag passed to log, as in recoverLayoutParams and the unrecognised order source branch of
	 * onCreate.
	 */
	final static String TAG = OrderMultiChapterActivity.class.getSimpleName();

	/**
	 * Panel views filled in by initViews. They stay null until it runs, which is why each show
	 * helper calls initViews first when its target panel is still null.
	 */
	View insufficientBalanceLayout, confirmLayout, operationLayout,
			resultLayout, retryLayout;
	CommonLoadingWidget loadingWidget;
	Button confirmOkButton, confirmCancelButton, retryOkButton,
			twoButtonOkButton, startReadButton;
	private Button retryCancelButton, twoButtonCancelButton,
			insufficientOkButton, insufficientCancelButton, rechargeButton,
			backButton;
	TextView retryTextView, progressTextView, downloadingTextView;

	private TextView bookNameTextView, insufficientTips1TextView,
			insufficientTips2TextView;

	private LayoutInflater inflater;

	/**
	 * Raw list of every AsyncTask started through executeTask; it is created on first use, and
	 * finish cancels each entry.
	 */
	private ArrayList tasks;
	/**
	 * Set once in onCreate from the "order_extras_parcelable" extra. Most helpers dereference it
	 * without a null check, so they rely on onCreate having got past its early returns.
	 */
	OrderStartInfoParcelable startInfo;// order start info
	/**
	 * Chosen by member level in onCreate. It stays null for any level other than 4 to 7;
	 * updateAutoPayView then skips prepare, and performOrderResultThings treats the server
	 * response as absent.
	 */
	DelegatingCallback orderStrategy;

	private DownloadStatusWatcher downloader;
	/**
	 * Read only in onDestroy, which unregisters receiver only when this flag is set and receiver
	 * is non-null, then clears both.
	 */
	private boolean receiverRegistered = false;

	private BroadcastReceiver receiver;

	/**
	 * Highest download percentage shown so far; updateProgress ignores any report below it, so the
	 * bar never moves back.
	 */
	int lastProgress = 0;
	int defaultCount = 10;
	ProgressBar progressBar2, realProgressBar;
	LinearLayout.LayoutParams containerParams;
	RelativeLayout operationContainer;
	/**
	 * The order key taken from startInfo. It identifies the book for download callbacks, the shelf
	 * reload and the reader intent.
	 */
	String sourceId;
	Book book;
	/**
	 * Alias of this, used by the static helpers for error toasts and dip conversions.
	 */
	final Context context = this;

	// Helpers used by the order tasks and click listeners of this package.

	static ChargeData startChapterPriceQuery(OrderMultiChapterActivity activity,
			OrderCallback callback) {
		// Builds a ChapterOrderInfoTask from the key prefix and suffix and adds the author value
		// as auth token only for level-6 starts. The task's result reaches the caller through
		// callback; the ChapterOrderDataSource returned here is a new object not linked to the
		// task.
		ChapterOrderInfoTask task = new ChapterOrderInfoTask(
				activity.startInfo.getKeyPrefix(),
				activity.startInfo.getKeySuffix(), callback);
		if (activity.startInfo.isLevel6()) {
			task.setAuthToken(activity.startInfo.getAuthor());
		}
		activity.executeTask(task);
		return new ChapterOrderDataSource();
	}

	static void switchAutoPayView(OrderMultiChapterActivity activity, int mode) {
		activity.updateAutoPayView(mode);
	}

	static void submitOrder(OrderMultiChapterActivity activity, int count,
			String chapterIds, OrderCallback callback) {
		// For a level-6 start, with or without auto-buy, an empty chapterIds string shows the
		// retry message and closes the page instead of posting. Every other case posts an
		// OrderPurchaseTask with count and chapterIds.
		if (activity.startInfo.isLevel6()
				&& activity.startInfo.isAutoBuy()) {
			TextUtils.isEmpty(chapterIds);
			if (TextUtils.isEmpty(chapterIds)) {
				activity.saveValue(activity
						.getString(R.string.order_occur_error_please_retry));
				activity.finish();
			} else {
				activity.executeTask(new OrderPurchaseTask(activity.startInfo
						.getKeyPrefix(), activity.startInfo.getKeySuffix(),
						chapterIds, count, callback));
			}
		} else if (activity.startInfo.isLevel6()
				&& TextUtils.isEmpty(chapterIds)) {
			activity.saveValue(activity
					.getString(R.string.order_occur_error_please_retry));
			activity.finish();
		} else {
			activity.executeTask(new OrderPurchaseTask(activity.startInfo
					.getKeyPrefix(), activity.startInfo.getKeySuffix(),
					chapterIds, count, callback));
		}
	}

	static void showRechargeText(OrderMultiChapterActivity activity,
			TextView view) {
		view.setText(activity.getString(R.string.recharge_for_cloudary));
	}

	static void handleRechargeResult(OrderMultiChapterActivity activity,
			RechargeResult result) {
		// A null result means no top-up page could be offered, so the page shows a message and
		// closes.
		if (result == null) {
			activity.saveValue(activity
					.getString(R.string.order_occur_error_please_try));
			activity.finish();
		} else {
			// the top-up page is a web page: its address plus the query the server handed out
			String url = result.getUrl();
			// Appends the server's query with the right separator. For example url "pay" with
			// params "a=1" becomes "pay?a=1", while "pay?t=2" becomes "pay?t=2&a=1"; empty params
			// leave url unchanged.
			if (!activity.isEmptyText(result.getParams())) {
				url = url + (url.indexOf('?') == -1 ? "?" : "&") + result.getParams();
			}
			// ACTION_VIEW hands the address to whatever app handles it; this page is not finished
			// and stays underneath.
			activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
					android.net.Uri.parse(url)));
		}
	}

	static void handleError(OrderMultiChapterActivity activity, Exception e) {
		// A null exception produces feedback only when DensityUtil reports no network; if the
		// network is up, nothing is shown.
		if (e == null) {
			if (!DensityUtil.isNetworkAvailable()) {
				activity.saveValue(activity
						.getString(R.string.network_connection_error_please_check_settings));
			}
		} else {
			ErrorToastUtil.showNetworkError(activity.context, e);
		}
	}

	static void toggleSpecialChaptersLayout(OrderMultiChapterActivity activity,
			boolean show) {
		activity.showSpecialChaptersLayout(show);
	}

	static void addLayout(OrderMultiChapterActivity activity, int layout) {
		activity.inflateLayout(layout);
	}

	static void startBalanceQuery(OrderMultiChapterActivity activity,
			OrderCallback callback) {
		// Posts an OrderQueryTask for the same key pair; its outcome arrives only through
		// callback.
		activity.executeTask(new OrderQueryTask(activity.startInfo.getKeyPrefix(),
				activity.startInfo.getKeySuffix(), callback));
	}

	static void showLoading(OrderMultiChapterActivity activity, String message) {
		// The panel views may exist only after inflateLayout, so a still-null widget triggers a
		// fresh lookup before the panels are switched.
		if (activity.loadingWidget == null) {
			activity.initViews();
		}
		if (activity.loadingWidget != null) {
			activity.loadingWidget.setVisibility(View.VISIBLE);
		}
		if (activity.operationLayout != null) {
			activity.operationLayout.setVisibility(View.GONE);
		}
		if (activity.confirmLayout != null) {
			activity.confirmLayout.setVisibility(View.GONE);
		}
		if (activity.resultLayout != null) {
			activity.resultLayout.setVisibility(View.GONE);
		}
		if (activity.retryLayout != null) {
			activity.retryLayout.setVisibility(View.GONE);
		}
		if (activity.insufficientBalanceLayout != null) {
			activity.insufficientBalanceLayout.setVisibility(View.GONE);
		}
		// An empty message keeps whatever loading text the widget already shows.
		if (!activity.isEmptyText(message) && activity.loadingWidget != null) {
			activity.loadingWidget.setLoadingText(message);
		}
	}

	static boolean saveAutoPayState(String autoPayKey, int value) {
		// commit writes synchronously and returns whether the value was stored. getAutoPayState
		// reads the same file and returns 0 for a missing key.
		SharedPreferences.Editor editor = CloudaryApplication.getAppContext()
				.getSharedPreferences("auto_pay_config.xml",
						Context.MODE_PRIVATE).edit();
		editor.putInt(autoPayKey, value);
		return editor.commit();
	}

	static ChargeData startBookPriceQuery(OrderMultiChapterActivity activity,
			OrderCallback callback) {
		// Unlike startChapterPriceQuery, this always sets the author value as auth token, whatever
		// the member level. It returns a new ChapterOrderData while the result comes through
		// callback.
		UnPaidChapterInfoTask task = new UnPaidChapterInfoTask(
				activity.startInfo.getKeyPrefix(),
				activity.startInfo.getKeySuffix(), callback);
		task.setAuthToken(activity.startInfo.getAuthor());
		activity.executeTask(task);
		return new ChapterOrderData();
	}

	static void startReading(OrderMultiChapterActivity activity) {
		// Special-channel starts with an author value open the reader with that value as chapter
		// id, and any exception is printed and swallowed. Other starts open the reader with no
		// chapter.
		if (activity.startInfo.isSpecialChannel()
				&& !activity.isEmptyText(activity.startInfo.getAuthor())) {
			try {
				activity.openBook(activity.sourceId, activity.startInfo,
						activity.startInfo.getAuthor());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			activity.openBook(activity.sourceId, activity.startInfo);
		}
	}

	static void setReaderChapter(OrderMultiChapterActivity activity,
			String chapter) {
		// Parses the chapter as an integer, for example "12" becomes setChapterIndex(12). Text
		// that does not parse, such as "abc", returns silently and leaves the reader's index
		// unchanged.
		if (!activity.isEmptyText(chapter)) {
			int intValue;
			try {
				intValue = Integer.valueOf(chapter);
			} catch (Exception e) {
				return;
			}
			BookReaderActivity.setChapterIndex(intValue);
		}
	}

	static int getAutoPayState(String autoPayKey) {
		return CloudaryApplication.getAppContext()
				.getSharedPreferences("auto_pay_config.xml",
						Context.MODE_PRIVATE).getInt(autoPayKey, 0);
	}

	static void showOperationLayout(OrderMultiChapterActivity activity) {
		if (activity.operationLayout == null) {
			activity.initViews();
		}
		if (activity.loadingWidget != null) {
			activity.loadingWidget.setVisibility(View.GONE);
		}
		if (activity.operationLayout != null) {
			activity.operationLayout.setVisibility(View.VISIBLE);
		}
		if (activity.confirmLayout != null) {
			activity.confirmLayout.setVisibility(View.GONE);
		}
		if (activity.resultLayout != null) {
			activity.resultLayout.setVisibility(View.GONE);
		}
		if (activity.retryLayout != null) {
			activity.retryLayout.setVisibility(View.GONE);
		}
		if (activity.insufficientBalanceLayout != null) {
			activity.insufficientBalanceLayout.setVisibility(View.GONE);
		}
		// Level-5 starts also swap in the special-chapters view, which hides the scroll view and
		// fills the title with the book id.
		if (activity.startInfo.getMemberLevel() == 5) {
			activity.showSpecialChaptersLayout(true);
		}
	}

	static void showNoChapterToOrder(OrderMultiChapterActivity activity) {
		// The message depends on whether this is a level-6 start. Auto-buy is cleared before
		// finish, so the broadcast sent by finish and the state sent from onDestroy both carry
		// false.
		if (activity.startInfo.isLevel6()) {
			activity.saveValue(activity
					.getString(R.string.order_from_current_chapter_no_chapter_to_order_tips));
		} else {
			activity.saveValue(activity
					.getString(R.string.order_no_vip_chapter_to_order));
		}
		activity.startInfo.setAutoBuy(false);
		activity.finish();
	}

	static void showRetryLayout(OrderMultiChapterActivity activity) {
		if (activity.retryLayout == null) {
			activity.initViews();
		}
		if (activity.loadingWidget != null) {
			activity.loadingWidget.setVisibility(View.GONE);
		}
		if (activity.operationLayout != null) {
			activity.operationLayout.setVisibility(View.GONE);
		}
		if (activity.confirmLayout != null) {
			activity.confirmLayout.setVisibility(View.GONE);
		}
		if (activity.resultLayout != null) {
			activity.resultLayout.setVisibility(View.GONE);
		}
		if (activity.retryLayout != null) {
			activity.retryLayout.setVisibility(View.VISIBLE);
		}
		if (activity.insufficientBalanceLayout != null) {
			activity.insufficientBalanceLayout.setVisibility(View.GONE);
		}
	}

	static void showConfirmLayout(OrderMultiChapterActivity activity) {
		if (activity.confirmLayout == null) {
			activity.initViews();
		}
		if (activity.loadingWidget != null) {
			activity.loadingWidget.setVisibility(View.GONE);
		}
		if (activity.operationLayout != null) {
			activity.operationLayout.setVisibility(View.GONE);
		}
		if (activity.confirmLayout != null) {
			activity.confirmLayout.setVisibility(View.VISIBLE);
		}
		if (activity.resultLayout != null) {
			activity.resultLayout.setVisibility(View.GONE);
		}
		if (activity.retryLayout != null) {
			activity.retryLayout.setVisibility(View.GONE);
		}
		if (activity.insufficientBalanceLayout != null) {
			activity.insufficientBalanceLayout.setVisibility(View.GONE);
		}
	}

	static void hideLoading(OrderMultiChapterActivity activity) {
		if (activity.loadingWidget == null) {
			activity.initViews();
		}
		if (activity.loadingWidget != null) {
			activity.loadingWidget.setVisibility(View.GONE);
		}
	}

	static void onOrderSuccess(OrderMultiChapterActivity activity) {
		// Auto-buy is set before sendOrderBroadcast so the broadcast carries the bought state;
		// onDestroy later reports the same flag to the reader.
		activity.startInfo.setAutoBuy(true);
		activity.sendOrderBroadcast(activity.startInfo);
		if (!activity.startInfo.isSpecialChannel()) {
			DelegatingCallback strategy = activity.orderStrategy;
			OrderLauncher.addBookToShelf(activity.startInfo.getOrderKey(),
					activity.book);
		}
		// Shelf data for this book is reloaded for every order, including special-channel ones
		// that skip the add-to-shelf step.
		PageShelf.reloadBookRecord(activity.sourceId);
		String productId = activity.startInfo.getKeyPrefix();
		String chapterId = activity.startInfo.getKeySuffix();
		String sourceCode = ""
				+ OrderLauncher.mapOrderType(activity.startInfo
						.getOrderType());
		String orderId = activity.startInfo.getPayUrl();
		String time = "" + System.currentTimeMillis();
		// orderName stays null when there is no pay URL; otherwise it takes the pay page value.
		String orderName = activity.startInfo.getPayUrl() == null ? null
				: activity.startInfo.getPayPage();
		String channel = activity.startInfo.getRechargeUrl();
		StatPreference.getInstance().recordBrowseRequest("3", productId, chapterId, sourceCode,
				orderId, time, null, orderName, null, null, channel);
	}

	static void onOrderFailed(OrderMultiChapterActivity activity) {
		// Only clears the flag; it is reported later through the broadcast in finish and through
		// onDestroy.
		activity.startInfo.setAutoBuy(false);
	}

	static void showInsufficientBalanceLayout(OrderMultiChapterActivity activity) {
		if (activity.insufficientBalanceLayout == null) {
			activity.initViews();
		}
		if (activity.loadingWidget != null) {
			activity.loadingWidget.setVisibility(View.GONE);
		}
		if (activity.operationLayout != null) {
			activity.operationLayout.setVisibility(View.GONE);
		}
		if (activity.confirmLayout != null) {
			activity.confirmLayout.setVisibility(View.GONE);
		}
		if (activity.resultLayout != null) {
			activity.resultLayout.setVisibility(View.GONE);
		}
		if (activity.retryLayout != null) {
			activity.retryLayout.setVisibility(View.GONE);
		}
		if (activity.insufficientBalanceLayout != null) {
			activity.insufficientBalanceLayout.setVisibility(View.VISIBLE);
		}
	}

	static void showPostDataError(OrderMultiChapterActivity activity) {
		// Changes only the retry text and leaves the visible panel alone; callers pair it with
		// showRetryLayout.
		String string = activity
				.getString(R.string.order_post_data_occur_error);
		if (activity.retryTextView != null && !activity.isEmptyText(string)) {
			activity.retryTextView.setText(string);
		}
	}

	static void showResultLayout(OrderMultiChapterActivity activity) {
		if (activity.resultLayout == null) {
			activity.initViews();
		}
		if (activity.loadingWidget != null) {
			activity.loadingWidget.setVisibility(View.GONE);
		}
		if (activity.operationLayout != null) {
			activity.operationLayout.setVisibility(View.GONE);
		}
		if (activity.confirmLayout != null) {
			activity.confirmLayout.setVisibility(View.GONE);
		}
		if (activity.resultLayout != null) {
			activity.resultLayout.setVisibility(View.VISIBLE);
		}
		if (activity.retryLayout != null) {
			activity.retryLayout.setVisibility(View.GONE);
		}
		if (activity.insufficientBalanceLayout != null) {
			activity.insufficientBalanceLayout.setVisibility(View.GONE);
		}
		// audio books have nothing to download, so the progress views are hidden
		if (Book.isFormat8Code(activity.startInfo.getBookSource())) {
			activity.progressBar2.setVisibility(View.GONE);
			activity.realProgressBar.setVisibility(View.GONE);
			activity.progressTextView.setVisibility(View.GONE);
			activity.downloadingTextView.setVisibility(View.GONE);
			activity.startReadButton.setText(activity
					.getString(R.string.start_tingshu_now));
		}
	}

	static void recoverLayoutParams(OrderMultiChapterActivity activity) {
		activity.log(TAG, "recoverLayoutParams");
		if (activity.operationContainer != null) {
			// The cast requires operationContainer to sit directly inside a LinearLayout. Margins
			// become 14dp at the sides and 13dp on top, with 16dp padding on every side. For
			// example, at a density of 2.0, 14dp is 28px and 16dp is 32px.
			activity.containerParams = (LinearLayout.LayoutParams) activity.operationContainer
					.getLayoutParams();
			activity.containerParams.leftMargin = DensityUtil.dipToPx(
					activity.context, 14.0F);
			activity.containerParams.rightMargin = activity.containerParams.leftMargin;
			activity.containerParams.topMargin = DensityUtil.dipToPx(
					activity.context, 13.0F);
			activity.operationContainer.setPadding(
					DensityUtil.dipToPx(activity.context, 16.0F),
					DensityUtil.dipToPx(activity.context, 16.0F),
					DensityUtil.dipToPx(activity.context, 16.0F),
					DensityUtil.dipToPx(activity.context, 16.0F));
			activity.operationContainer
					.setLayoutParams(activity.containerParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before any findViewById. Each failed check below finishes
		// and returns, so later code never sees a null startInfo.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_order_multi_chapter_activity);

		initTitleBar();
		setBackMode(true);
		// set parameters
		if (getIntent() == null) {
			finish();
			return;
		}
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			saveValue(getString(R.string.order_occur_error_please_try));
			finish();
			return;
		}
		startInfo = (OrderStartInfoParcelable) extras
				.getParcelable("order_extras_parcelable");
		if (startInfo == null) {
			saveValue(getString(R.string.order_occur_error_please_try));
			finish();
			return;
		}
		sourceId = startInfo.getOrderKey();
		book = startInfo.toBook();
		setRequestedOrientation(startInfo.getPriceType());

		inflater = LayoutInflater.from(this);
		DelegatingCallback callback = null;
		// Each presenter gets its own strategy from createStrategy as delegate. An unknown level
		// leaves orderStrategy null, and the page then has no presenter.
		switch (startInfo.getMemberLevel()) {
		case 4:
			callback = new OrderPageController(this);
			callback.delegate = createStrategy();
			break;
		case 5:
			callback = new MultiChapterOrderPresenter(this);
			callback.delegate = createStrategy();
			break;
		case 6:
			callback = new FromCurrentChapterOrderView(this);
			callback.delegate = createStrategy();
			break;
		case 7:
			callback = new CurrentChapterOrderView(this);
			callback.delegate = createStrategy();
			break;
		default:
			callback = null;
			break;
		}
		orderStrategy = callback;
		setSmallTitle();
		adjustTitleForSmallScreen();

		// This lookup must come before updateAutoPayView below, because updateAutoPayView can
		// inflate layouts into operationContainer.
		operationContainer = (RelativeLayout) findViewById(R.id.page_order_multi_chapter_operation_layout_container);

		bookNameTextView = (TextView) findViewById(R.id.page_order_multi_chapter_book_name_textview);
		bookNameTextView.setText(getString(R.string.chinese_bracket_left)
				+ startInfo.getBookId()
				+ getString(R.string.chinese_bracket_right));

		// do/while(false) lets the null check leave the block with break. Every recognised order
		// type from 100 to 110 calls updateAutoPayView with the member level, not the order type;
		// other types are only logged.
		do {
			if (startInfo == null) {
				break;
			}
			switch (startInfo.getOrderType()) {
			case 100:
			case 101:
			case 102:
			case 104:
				updateAutoPayView(startInfo.getMemberLevel());
				break;

			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
				updateAutoPayView(startInfo.getMemberLevel());
				break;
			case 105:
			case 103:
				updateAutoPayView(startInfo.getMemberLevel());
				break;
			default:
				// Are you kidding me? We can't recognize the order source!!!
				// Bulabula...WTF?
				log(TAG,
						"Can't recognize the order source,bulabula,WTF.");
				break;
			}
		} while (false);

		// register a downloader with listener
		downloader = new DownloadStatusWatcher();
		downloader.registerListener(this, this);
	}


	// The names the order presenters use for the panels, tasks and steps above.

	static void showProgressText(OrderMultiChapterActivity activity, String message) {
		showLoading(activity, message);
	}

	static ChargeData loadFromChapterData(OrderMultiChapterActivity activity, OrderCallback callback) {
		return startBookPriceQuery(activity, callback);
	}

	static ChargeData startLoading(OrderMultiChapterActivity activity, OrderCallback callback) {
		return startChapterPriceQuery(activity, callback);
	}

	static void orderChapters(OrderMultiChapterActivity activity, int count, String chapterIds,
			OrderCallback callback) {
		submitOrder(activity, count, chapterIds, callback);
	}

	/**
	 * Orders every VIP chapter still unpaid (order.orderallchapter).
	 */
	static void postOrder(OrderMultiChapterActivity activity, OrderCallback callback) {
		startBalanceQuery(activity, callback);
	}

	static boolean setAutoPayState(String autoPayKey, int value) {
		return saveAutoPayState(autoPayKey, value);
	}

	static void showEmptyState(OrderMultiChapterActivity activity) {
		hideLoading(activity);
	}

	static void showErrorState(OrderMultiChapterActivity activity) {
		showRetryLayout(activity);
	}

	static void showRetryState(OrderMultiChapterActivity activity) {
		showRetryLayout(activity);
	}

	static void showContent(OrderMultiChapterActivity activity) {
		showOperationLayout(activity);
	}

	/**
	 * Runs onOrderSuccess first, so auto-buy is set, the broadcast is sent and the shelf is
	 * updated before the confirm panel appears.
	 */
	static void showSufficientTips(OrderMultiChapterActivity activity) {
		// called once chapters are bought: the order is done, as the other order views report it
		onOrderSuccess(activity);
		showConfirmLayout(activity);
	}

	static void showInsufficientTips(OrderMultiChapterActivity activity) {
		showInsufficientBalanceLayout(activity);
	}

	static void showSuccessState(OrderMultiChapterActivity activity) {
		showResultLayout(activity);
	}

	static void showExternalTips(OrderMultiChapterActivity activity) {
		// Only makes the view visible; it sets no text and no click handler.
		View external = activity.findViewById(R.id.page_order_multi_chapter_external_textview);
		if (external != null) {
			external.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The link under the tips leads to the top-up page.
	 */
	static void bindExternalView(OrderMultiChapterActivity activity, TextView view) {
		showRechargeText(activity, view);
		view.setOnClickListener(new RechargeChooseClickListener(activity));
	}

	static void clearPreview(OrderMultiChapterActivity activity) {
		// Empties the confirm panel's tips text without changing which panel is visible.
		TextView tips = (TextView) activity.findViewById(R.id.page_order_multi_chapter_confirm_layout_tips_textview);
		if (tips != null) {
			tips.setText("");
		}
	}

	/**
	 * An order result that is neither paid nor incomplete: the server's code and message decide.
	 */
	static void bindChapterInfo(OrderMultiChapterActivity activity, ChapterOrderInfo info) {
		activity.performOrderResultThings(info);
	}

	static void openReader(OrderMultiChapterActivity activity, String chapterId) {
		// The static chapter index is set before startReading launches the reader, so it is
		// already in place when the reader starts.
		setReaderChapter(activity, chapterId);
		startReading(activity);
	}

	/**
	 * Every call appends a new copy of the layout to operationContainer, so calling it twice with
	 * the same id adds the views twice.
	 */
	final void createView(int layout) {
		inflateLayout(layout);
	}

	final void setPageLayout(int layout) {
		inflateLayout(layout);
	}

	final void updateViews() {
		initViews();
	}

	final void onSelectionPageReady() {
		showSpecialChaptersLayout(true);
	}

	final void showProgressTip(String message) {
		showLoading(this, message);
	}

	final void showProgress(String message) {
		showLoading(this, message);
	}

	final void dismissProgress() {
		hideLoading(this);
	}

	final void showToast(String message) {
		saveValue(message);
	}

	final void showMessage(String message) {
		saveValue(message);
	}

	final ChargeData requestUnpaidChapters(OrderCallback callback) {
		return startBookPriceQuery(this, callback);
	}

	final ChargeData loadOrderInfo(OrderCallback callback) {
		return startChapterPriceQuery(this, callback);
	}

	final void postOrder(int count, String chapterIds, OrderCallback callback) {
		submitOrder(this, count, chapterIds, callback);
	}

	final void postOrder(OrderCallback callback) {
		startBalanceQuery(this, callback);
	}

	final void showConfirmLayout() {
		showConfirmLayout(this);
	}

	final void showRetryLayout() {
		showRetryLayout(this);
	}

	final void showErrorLayout() {
		showRetryLayout(this);
	}

	final void showOrderRetryTips() {
		showPostDataError(this);
	}

	final void showNetworkError() {
		// Only swaps the retry text; it does not switch panels, so callers show the retry panel
		// separately.
		if (retryTextView != null) {
			retryTextView.setText(R.string.network_connection_error_please_check_settings);
		}
	}

	final void removeTip() {
		showOperationLayout(this);
	}

	final void showSelectionButtons(boolean visible) {
		// GONE rather than INVISIBLE, so hidden buttons take no space. Buttons not found by
		// initViews are skipped.
		int visibility = visible ? View.VISIBLE : View.GONE;
		if (twoButtonOkButton != null) {
			twoButtonOkButton.setVisibility(visibility);
		}
		if (twoButtonCancelButton != null) {
			twoButtonCancelButton.setVisibility(visibility);
		}
	}

	final void compatOrderNoChapterAvaliable() {
		showNoChapterToOrder(this);
	}

	final void showNoChapterLayout() {
		showNoChapterToOrder(this);
	}

	/**
	 * A result with no usable data: the server's code and message, or a retry when there is none.
	 */
	final void performOrderResultThings(ChapterOrderInfo info) {
		// A retry is offered only when both info and the presenter's response are missing. For
		// example, with non-null info and no presenter, response is null, so showOrderError(null)
		// shows the generic error and closes the page.
		JsonResponse response = orderStrategy != null ? orderStrategy.getBookInfo() : null;
		if (info == null && response == null) {
			showRetryLayout(this);
			showPostDataError(this);
		} else {
			showOrderError(response);
		}
	}

	final void showOrderError(Object error) {
		// A JsonResponse is passed to OrderLauncher with its code and message. Anything else,
		// including null, gives the generic error and finishes the page.
		if (error instanceof JsonResponse) {
			JsonResponse response = (JsonResponse) error;
			OrderLauncher.handleOrderError(this, response.code, response.getMessage());
		} else {
			saveValue(getString(R.string.order_occur_error_please_try));
			finish();
		}
	}

	final void onSomeChaptersOrdered() {
		onOrderSuccess(this);
	}

	final void onNoChapterOrdered() {
		onOrderFailed(this);
	}

	final void showPartialSuccess() {
		onOrderSuccess(this);
	}

	final void showAllFailed() {
		onOrderFailed(this);
	}

	final void setInsufficentBalance() {
		showInsufficientBalanceLayout(this);
	}

	final void showInsufficientBalance() {
		showInsufficientBalanceLayout(this);
	}

	final void callBuyDianquan(TextView view) {
		bindExternalView(this, view);
	}

	final void setupRechargeEntry(TextView view) {
		bindExternalView(this, view);
	}

	/**
	 * After a successful order: the book is queued for download (added to the shelf) and the
	 * result panel follows its progress.
	 */
	final void startDownload(String chapterId) {
		// Asks the application's download manager to fetch the book by sourceId, then shows the
		// result panel, whose progress views updateProgress fills as notifications arrive.
		CloudaryApplication.getInstance().getDownloadManager().startDownload(sourceId, 2, false, true);
		showResultLayout(this);
	}

	final void onMultiOrderSucceed() {
		startDownload(startInfo.getAuthor());
	}

	final void showChapterList() {
		showResultLayout(this);
	}

	final void handleException(Exception e) {
		handleError(this, e);
	}

	/**
	 * Insufficient-balance OK: go and top up.
	 */
	final void performOrderAction(OrderMultiChapterActivity activity) {
		// Starts the top-up chooser screen; this page is not finished and stays underneath.
		activity.startActivity(new android.content.Intent(activity, com.quararex.cloudary.PageRechargeChoose.class));
	}

	final void performSecondOrderAction(OrderMultiChapterActivity activity) {
		activity.finish();
	}

	final void openBookReader() {
		startReading(this);
	}

	final void openBook(String bookKey, OrderStartInfoParcelable info) {
		// With a null chapter id the reader intent carries no "chapter_id" extra.
		openBook(bookKey, info, null);
	}

	/**
	 * Opens the text reader on the ordered book, at the given chapter when there is one.
	 */
	final void openBook(String bookKey, OrderStartInfoParcelable info, String chapterId) {
		android.content.Intent intent = new android.content.Intent(this, BookReaderActivity.class);
		intent.putExtra("rpid_bookid", bookKey);
		// The reader's "authorname" extra comes from getSourceUrl and "bookname" from getBookId.
		intent.putExtra("authorname", info.getSourceUrl());
		intent.putExtra("bookname", info.getBookId());
		if (!isEmptyText(chapterId)) {
			try {
				// For example, "7" becomes the integer extra 7.
				intent.putExtra("chapter_id", Integer.parseInt(chapterId));
			} catch (NumberFormatException e) {
				// not a chapter number: the reader opens where the reading stopped
			}
		}
		// CLEAR_TOP brings an existing reader forward and clears the activities above it. This
		// page then finishes itself.
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	final String getOrderSource() {
		String source = "";
		// Maps order types 100 to 105 to source tags; 106 to 110 and every other type give the
		// empty string.
		switch (startInfo.getOrderType()) {
		case 100:
			source = "pageshelf";
			break;
		case 101:
			source = "chapterlist";
			break;
		case 102:
			source = "bookreadpage";
			break;
		case 103:
			source = "bookreadpage_turn_to_next";
			break;
		case 104:
			source = "bookdetailpage";
			break;
		case 105:
			source = "freeonlineread";
			break;
		default:
			break;
		}
		return source;
	}

	@Override
	public void finish() {
		// Each recorded task is cancelled with interruption allowed, whether it is still running
		// or not.
		if (tasks != null && tasks.size() > 0) {
			int length = tasks.size();
			for (int index = 0; index < length; index++) {
				AsyncTask cur = (AsyncTask) tasks.get(index);
				if (cur != null) {
					cur.cancel(true);
				}
			}
		}
		// Sent on every finish, so listeners see the final auto-buy state whether the order
		// succeeded, failed or was abandoned.
		sendOrderBroadcast(startInfo);

		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed so no download callbacks reach this destroyed page. For buy
		// orders the reader is told the auto-buy flag that the order helpers set.
		super.onDestroy();

		if (receiverRegistered) {
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
				receiverRegistered = false;
			}
		}
		if (downloader != null) {
			downloader.unregisterListener();
		}
		if (startInfo != null && startInfo.isBuyOrder()) {
			// now, we need send the order state
			BookReaderActivity.sendEnableMessage(startInfo.isAutoBuy());
		}
	}

	void updateAutoPayView(int accountLevel) {
		// Level 2 stores 1 and offers a disable button (Option3ClickListener); level 3 stores 0
		// and offers an enable button (Option2ClickListener). Levels 4 to 7 only call the
		// presenter's prepare, and other levels do nothing.
		switch (accountLevel) {
		case 2:
			int autoPayDefaultValue = 1;
			String autoPayKey = startInfo.getOrderKey();
			Context appContext = CloudaryApplication.getAppContext();
			SharedPreferences sp = appContext.getSharedPreferences(
					"auto_pay_config.xml",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(autoPayKey, autoPayDefaultValue);
			editor.commit();

			setTitle(getString(R.string.order_menu_item_set_auto_pay_enable));
			Button button = (Button) findViewById(R.id.page_order_multi_chapter_set_auto_pay_disable_button);
			// Inflating only when the button is missing stops repeated calls from adding a second
			// copy of the auto-pay layout. The lookup is repeated afterwards because the button
			// exists only once the layout has been added.
			if (button == null) {
				// add the auto pay layout when it is not shown yet
				inflateLayout(R.layout.page_order_multi_chapter_set_auto_pay_enable_layout);
			}
			button = (Button) findViewById(R.id.page_order_multi_chapter_set_auto_pay_disable_button);

			button.setText(getString(R.string.order_click_to_set_auto_pay_disable));
			button.setBackgroundResource(R.drawable.selector_white_btn_long);
			button.setTextColor(ThemeColors.shadowColor);
			button.setOnClickListener(new Option3ClickListener(this));
			// update the state text
			TextView textView = (TextView) findViewById(R.id.page_order_multi_chapter_set_auto_pay_enable_title);
			textView.setText(getString(R.string.order_already_set_auto_pay_enable));
			ImageView stateSuccessView = (ImageView) findViewById(R.id.page_order_multi_chapter_set_auto_pay_enable_success_imageview);
			stateSuccessView.setVisibility(View.VISIBLE);
			break;
		case 3:
			// Same steps as level 2 but reversed: stores 0, uses the blue style and white text,
			// and hides the success icon.
			String autoPayKey2 = startInfo.getOrderKey();
			Context appContext2 = CloudaryApplication.getAppContext();
			SharedPreferences sp2 = appContext2.getSharedPreferences(
					"auto_pay_config.xml",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = sp2.edit();
			editor2.putInt(autoPayKey2, 0);
			editor2.commit();

			setTitle(getString(R.string.order_menu_item_set_auto_pay_disable));
			Button button3 = (Button) findViewById(R.id.page_order_multi_chapter_set_auto_pay_disable_button);
			if (button3 == null) {
				// add the auto pay layout when it is not shown yet
				inflateLayout(R.layout.page_order_multi_chapter_set_auto_pay_enable_layout);
			}
			button3 = (Button) findViewById(R.id.page_order_multi_chapter_set_auto_pay_disable_button);
			button3.setText(getString(R.string.order_click_to_set_auto_pay_enable));
			button3.setBackgroundResource(R.drawable.selector_blue_btn_long);
			button3.setTextColor(ThemeColors.whiteColor);
			button3.setOnClickListener(new Option2ClickListener(this));
			// update the state text
			TextView textView3 = (TextView) findViewById(R.id.page_order_multi_chapter_set_auto_pay_enable_title);
			textView3.setText(getString(R.string.order_already_set_auto_pay_disable));
			ImageView stateSuccessView3 = (ImageView) findViewById(R.id.page_order_multi_chapter_set_auto_pay_enable_success_imageview);
			stateSuccessView3.setVisibility(View.GONE);
			break;
		case 4:
			if (orderStrategy != null) {
				orderStrategy.prepare();
			}
			break;
		case 5:
			if (orderStrategy != null) {
				orderStrategy.prepare();
			}
			break;
		case 6:
			if (orderStrategy != null) {
				orderStrategy.prepare();
			}
			break;
		case 7:
			if (orderStrategy != null) {
				orderStrategy.prepare();
			}
			break;
		default:
			break;
		}
	}

	private void showSpecialChaptersLayout(boolean show) {
		View operation = findViewById(R.id.page_order_multi_chapter_order_special_chapters_operation_layout);
		View scrollView = findViewById(R.id.page_order_multi_chapter_scrollview);

		// Swaps the special-chapters operation view with the scroll view. Showing it also writes
		// the bracketed book id into the title view.
		if (show) {
			operation.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			TextView bookNameTextView = (TextView) findViewById(R.id.page_order_multi_chapter_title_book_name_textview);
			bookNameTextView.setText(getString(R.string.chinese_bracket_left)
					+ startInfo.getBookId()
					+ getString(R.string.chinese_bracket_right));
		} else {
			operation.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	final void initViews() {
		// Runs again after every inflateLayout, re-finding all views and installing new listeners,
		// so views added later get wired. Views not yet present stay null and are skipped.
		loadingWidget = (CommonLoadingWidget) findViewById(R.id.page_order_multi_chapter_loading_layout);
		operationLayout = findViewById(R.id.page_order_multi_chapter_operation_layout);
		confirmLayout = findViewById(R.id.page_order_multi_chapter_confirm_layout);
		resultLayout = findViewById(R.id.page_order_multi_chapter_result_layout);
		retryLayout = findViewById(R.id.page_order_multi_chapter_retry_layout);
		insufficientBalanceLayout = findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout);

		confirmOkButton = (Button) findViewById(R.id.page_order_multi_chapter_confirm_layout_confirm_ok_button);
		confirmCancelButton = (Button) findViewById(R.id.page_order_multi_chapter_confirm_layout_confirm_cancel_button);

		retryOkButton = (Button) findViewById(R.id.page_order_multi_chapter_confirm_layout_retry_ok_button);
		retryCancelButton = (Button) findViewById(R.id.page_order_multi_chapter_confirm_layout_retry_cancel_button);
		twoButtonOkButton = (Button) findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button);
		twoButtonCancelButton = (Button) findViewById(R.id.page_order_multi_chapter_two_button_layout_cancel_button);
		insufficientOkButton = (Button) findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_ok_button);
		insufficientCancelButton = (Button) findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_cancel_button);
		rechargeButton = (Button) findViewById(R.id.page_order_multi_chapter_insufficient_balance_layout_recharge_button);
		startReadButton = (Button) findViewById(R.id.page_order_multi_chapter_result_layout_start_read_button);
		backButton = (Button) findViewById(R.id.page_order_multi_chapter_result_layout_back_button);
		retryTextView = (TextView) findViewById(R.id.page_order_multi_chapter_retry_textview);

		progressBar2 = (ProgressBar) findViewById(R.id.page_order_multi_chapter_result_layout_progressbar);
		realProgressBar = (ProgressBar) findViewById(R.id.page_order_multi_chapter_result_layout_real_progressbar);
		progressTextView = (TextView) findViewById(R.id.page_order_multi_chapter_result_layout_progress_textview);
		downloadingTextView = (TextView) findViewById(R.id.page_order_multi_chapter_result_layout_downloading_textview);

		// Only these buttons get listeners here; the confirm, retry and two-button OK buttons are
		// looked up but not bound in this method.
		if (twoButtonCancelButton != null) {
			twoButtonCancelButton.setOnClickListener(new BackClickListener(this));
		}
		if (retryCancelButton != null) {
			retryCancelButton.setOnClickListener(new CancelClickListener(this));
		}
		if (insufficientOkButton != null) {
			insufficientOkButton.setOnClickListener(new OrderActionClickListener(this));
		}
		if (insufficientCancelButton != null) {
			insufficientCancelButton.setOnClickListener(new OrderSecondActionClickListener(this));
		}
		if (rechargeButton != null) {
			rechargeButton.setOnClickListener(new RechargeChooseClickListener(this));
		}
		if (startReadButton != null) {
			startReadButton.setOnClickListener(new PlayOrDownloadClickListener(this));
		}
		if (backButton != null) {
			backButton.setOnClickListener(new CloseClickListener(this));
		}

		insufficientTips1TextView = (TextView) findViewById(R.id.order_insufficient_tips1_textview);
		insufficientTips2TextView = (TextView) findViewById(R.id.order_insufficient_tips2_textview);
		TextView insufficient2WithoutSimcardTextView = (TextView) findViewById(R.id.order_insufficient_tips2_without_simcard_textview);
		if (insufficient2WithoutSimcardTextView != null) {
			insufficient2WithoutSimcardTextView
					.setText(R.string.order_insufficient_tips2);
		}

		// Fake bold is applied through the text paint, so it affects only the two tip views.
		if (insufficientTips1TextView != null) {
			TextPaint tp = insufficientTips1TextView.getPaint();
			tp.setFakeBoldText(true);
		}
		if (insufficientTips2TextView != null) {
			TextPaint tp = insufficientTips2TextView.getPaint();
			tp.setFakeBoldText(true);
		}
	}

	private void inflateLayout(int layout) {
		// Inflating with a null parent drops the root's layout params, so width FILL_PARENT and
		// height WRAP_CONTENT are supplied explicitly. This needs inflater and operationContainer,
		// which onCreate sets.
		View view = inflater.inflate(layout, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		operationContainer.addView(view, params);
		initViews();
	}

	private ChargeData createStrategy() {
		ChapterOrderDialog strategy = null;
		// Rent, buy and trial orders pass the author value as chapter id; other orders leave it
		// unset.
		strategy = new ChapterOrderDialog();
		// we need author info here
		if (startInfo.isRentOrder() || startInfo.isBuyOrder()
				|| startInfo.isTrialOrder()) {
			strategy.setChapterId(startInfo.getAuthor());
		}
		return strategy;
	}

	private void executeTask(AsyncTask task) {
		// Every task runs with a single empty-string argument. AsyncTask rejects a second execute
		// on the same instance, so each task object can be passed only once.
		task.execute("");
		if (tasks == null) {
			tasks = new ArrayList();
		}
		tasks.add(task);
	}

	private void updateProgress(int progress) {
		// progress never goes backwards
		if (progress >= lastProgress && realProgressBar != null) {
			if (progress > 0) {
				if (realProgressBar.getVisibility() == View.GONE) {
					realProgressBar.setVisibility(View.VISIBLE);
				}
				if (progressBar2.getVisibility() == View.VISIBLE) {
					progressBar2.setVisibility(View.GONE);
				}
				realProgressBar.setProgress(progress);
				progressTextView.setText(progress + "%");
				if (100 == progress) {
					downloadingTextView.setText(getString(R.string.order_downloading_complete));
				}
			}
			lastProgress = progress;
		}
	}

	@Override
	public final void onNotify(String key, int progress) {
		// Keys are compared to sourceId ignoring case; empty keys and keys for other books are
		// ignored.
		if (!isEmptyText(key) && key.equalsIgnoreCase(sourceId)) {
			updateProgress(progress);
		}
	}

	@Override
	protected final void onHookQ() {
		// Closing through finish cancels pending tasks and sends the order broadcast.
		finish();
	}

	/**
	 * State changes are ignored; progress comes only through the other two callbacks.
	 */
	@Override
	public final void onStatusChanged(DownloadItem item, int state) {
	}

	@Override
	public final void onStatusChangedWithMessage(DownloadItem item, int progress,
			String key) {
		// Also needs a non-null item before the progress is applied.
		if (item != null && !isEmptyText(key) && key.equalsIgnoreCase(sourceId)) {
			updateProgress(progress);
		}
	}
}
