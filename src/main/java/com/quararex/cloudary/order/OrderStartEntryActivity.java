/*
 * Runs the entry screen for buying a book. onCreate reads the order parcel and loads the saved
 * auto-pay mode, then loadOrderInfo works out the billing type from the shelf cache or from an
 * async unpaid-chapter task. That type decides what happens next: finish with a message, show a
 * drop menu of order options, or show a whole-book price dialog. A menu pick either opens
 * OrderMultiChapterActivity with the parcel or starts a purchase task. Its callbacks update the
 * dialogs, broadcast the order and open the reader or player. Download callbacks feed progress
 * into the price dialog.
 */
package com.quararex.cloudary.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.database.UserBookTable;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadStatusWatcher;
import com.quararex.cloudary.download.DownloadStatusListener;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.AutoPayStats;
import com.quararex.cloudary.util.ErrorToastUtil;

import java.util.ArrayList;

import unnamed.BookListManager;
import unnamed.CacheStates;
import unnamed.ItemResult;
import unnamed.StatPreference;

/**
 * Listens for download status; it registers itself in onCreate and unregisters in onDestroy, so
 * callbacks arrive only after the setup branch of onCreate has run.
 */
public class OrderStartEntryActivity extends CommonBaseActivity implements
		DownloadStatusListener {
	static final String TAG = OrderStartEntryActivity.class.getSimpleName();
	private DownloadStatusWatcher downloader;
	/**
	 * Read from the intent extras in onCreate; when it is absent nothing else is set up, so the
	 * callbacks below assume it is non-null.
	 */
	OrderStartInfoParcelable orderInfo;// 购买信息
	Book book;
	/**
	 * True when the stored auto-pay mode for this order key is 1; showOrderingDialog and the
	 * single-chapter result use it to choose between the progress dialog and the one-chapter
	 * dialog.
	 */
	boolean autoPayEnabled;// 是否开启自动订购
	/**
	 * Built lazily by createProgressDialog and reset to null by hideWaitingDialog, so each show
	 * after a hide gets a fresh dialog.
	 */
	ProgressDialog waitingDialog;// 获取数据ProgressDialog
	UnPaidChapterInfoTask orderInfoTask;// 异步拉取用户计费类型
	Order_GetUnPaidChapterInfo unpaidChapterInfo;
	/**
	 * Created only for billing type "0011" when unpaid chapters exist; the download callbacks
	 * check it for null before updating progress.
	 */
	OrderTotalBookDialog orderController;
	OrderOneChapterDialog autoPayDialog;
	boolean chapterOrdered = false;
	boolean waitingDismissed = false;
	/**
	 * Starts as "" and may become null in onCreate; the checks use TextUtils.isEmpty, so null and
	 * "" take the same branches.
	 */
	String billingType = "";
	ItemResult loadResult = null;
	int selectedIndex = -1;

	private Handler handler7 = new MessageHandler(this);

	/**
	 * Turns on the paint's fake-bold flag, which thickens the strokes of the current typeface
	 * without swapping fonts.
	 */
	static void setBoldText(TextView view) {
		view.getPaint().setFakeBoldText(true);
	}

	/**
	 * Wraps the value in single quotes and doubles any inner quotes, e.g. O'Neil becomes
	 * 'O''Neil'; a null becomes the quoted text 'null' through String.valueOf.
	 */
	private static String sqlQuote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	// 处理下拉菜单中选中的操作
	void onMenuItemSelected(OrderOption item) {
		if (item != null) {
			StatPreference.getInstance().recordMenuClick(item.label,
					orderInfo.getOrderKey());
			switch (item.value) {
			case 2:
				// Saves mode 1 under the order key before leaving. onCreate and showOrderMenu read
				// that value on the next entry, so the menu then offers code 3 instead of 2.
				saveAutoPayConfig(orderInfo.getOrderKey(), 1);
				openMultiChapterOrder(2);
				orderInfo.getOrderKey();
				getSourceTag();
				AutoPayStats.recordAutoPayEnabled();
				break;
			case 3:
				saveAutoPayConfig(orderInfo.getOrderKey(), 0);
				openMultiChapterOrder(3);
				orderInfo.getOrderKey();
				getSourceTag();
				AutoPayStats.recordAutoPayDisabled();
				break;
			case 4:
				openMultiChapterOrder(4);
				break;
			case 5:
				openMultiChapterOrder(5);
				break;
			case 6:
				openMultiChapterOrder(6);
				break;
			case 7:
				orderInfo.getOrderType();
				openMultiChapterOrder(7);
				break;
			default:
				break;
			}
		}
	}

	// 单章订购结果
	void onSingleChapterOrderResult(Object result, Exception error) {
		hideWaitingDialog();
		if (error != null) {
			String message = ErrorToastUtil.getNetworkErrorMessage(this,
					error);
			if (autoPayDialog == null) {
				autoPayDialog = new OrderOneChapterDialog(this);
			}
			autoPayDialog.showFailure(message);
		} else if (result instanceof ItemResult) {
			ChapterOrderInfo orderResult = (ChapterOrderInfo) ((ItemResult) result)
					.getItem();
			if (orderResult != null) {
				Chapter chapter = orderResult.getFirstChapter();
				if (chapter != null) {
					int balance = orderResult.getBalance();
					// With auto-pay on, showOrderingDialog used the progress dialog instead of the
					// one-chapter dialog, so a new one-chapter dialog is built here to show the
					// balance.
					if (chapter.paymentStatus == 3) {
						if (!autoPayEnabled) {
							autoPayDialog.showInsufficientBalance(balance);
						} else {
							autoPayDialog = new OrderOneChapterDialog(this);
							autoPayDialog.showInsufficientBalance(balance);
						}
					} else if (chapter.paymentStatus == 0) {
						ArrayList<Integer> chapterIds = new ArrayList<Integer>();
						chapterIds.add(Integer.valueOf(Integer
								.parseInt(orderInfo.getAuthor())));
						// The auto-buy flag is set before the broadcast, so the sent parcel and
						// onDestroy's sendEnableMessage both carry true.
						orderInfo.setAutoBuy(true);
						sendOrderBroadcast(orderInfo);
						orderInfo.getOrderKey();
						if (autoPayDialog != null) {
							autoPayDialog.finishWithSuccess();
						} else {
							hideWaitingDialog();
							saveValue(getString(R.string.order_success));
							orderInfo.setAutoBuy(true);
							finish();
						}
						// For order type 101, an audio book opens the player page and a text book
						// reopens the reader at the bought chapter. CLEAR_TOP brings back an
						// existing reader on the stack and drops the activities above it. Other
						// types only send the chapter id to the reader.
						if (orderInfo.getOrderType() == 101) {
							if (book.isAudioBook()) {
								PlayerCommands.openBookPage(this, book.getBookKey(), 1010);
							} else if (book.isTextBook()) {
								Intent intent = new Intent();
								intent.putExtra("rpid_bookid", orderInfo.getOrderKey());
								intent.putExtra("authorname", orderInfo.getSourceUrl());
								intent.putExtra("bookname", orderInfo.getBookId());
								intent.putExtra("chapter_id",
										Integer.parseInt(orderInfo.getAuthor()));
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(this, BookReaderActivity.class);
								startActivity(intent);
							}
						} else {
							// The chapter id is parsed from the author field; a null becomes 0,
							// and a parse failure is caught so the success path is not cut short.
							try {
								BookReaderActivity.sendProgressMessage(orderInfo
										.getAuthor() != null ? Integer
										.parseInt(orderInfo.getAuthor()) : 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					handleOrderResult(orderResult);
				}
			} else {
				saveValue(getString(R.string.purchase_3109));
				finish();
			}
		} else {
			saveValue(getString(R.string.purchase_3109));
			finish();
		}
	}

	// 计费类型拉取完成
	void onOrderInfoLoaded(Object result, String errorMessage) {
		hideWaitingDialog();
		String type = null;
		boolean loaded = result != null;
		if (result != null) {
			if (result instanceof Book) {
				type = ((Book) result).billingType;
			} else if (result instanceof Order_GetUnPaidChapterInfo) {
				type = ((Order_GetUnPaidChapterInfo) result).getBillingType();
			}
		}
		if (loaded) {
			billingType = type;
			orderInfo.setChannel(type);
			// "0000" ends the flow with purchase_3107, "0121" shows the order menu, and "0011"
			// checks the unpaid chapter count; any other type does nothing further here.
			if (type.equalsIgnoreCase("0000")) {
				hideWaitingDialog();
				saveValue(getString(R.string.purchase_3107));
				finish();
			} else if (type.equalsIgnoreCase("0121")) {
				chapterOrdered = true;
				hideWaitingDialog();
				showOrderMenu();
			} else if (type.equalsIgnoreCase("0011")) {
				chapterOrdered = true;
				Order_GetUnPaidChapterInfo info = (Order_GetUnPaidChapterInfo) result;
				// A positive count shows the whole-book price dialog. Zero means nothing is left
				// to buy, so the book row is marked ordered locally before finishing.
				if (info.getChapterCount() > 0) {
					orderController = new OrderTotalBookDialog(this);
					orderController.showPrice(info);
				} else {
					saveValue(getString(R.string.purchase_3108));
					// 标记该书已订购
					String bookIds = sqlQuote(book.bookKey);
					String sdid = UserAccount.getCurrentSdid();
					int orderState = CacheStates.ORDERED;
					// A missing sdid is replaced with UserAccount.orGuest's value so the update
					// still targets a user.
					String user = sdid == null ? UserAccount.orGuest(sdid) : sdid;
					ContentValues values = new ContentValues();
					values.put("book_is_order", Integer.valueOf(orderState));
					// With sdid abc and book key 123 the clause reads sdid = 'abc' AND rpid_bookid
					// IN ( '123' ).
					String where = "sdid = " + sqlQuote(user) + " AND rpid_bookid IN ( "
							+ bookIds + " )";
					DatabaseUtil.updateContent(UserBookTable.uri, values, where);
					finish();
				}
			}
		} else if (!TextUtils.isEmpty(errorMessage)) {
			saveValue(errorMessage);
		} else {
			saveValue(getString(R.string.order_getbookinfo_fail));
		}
	}

	// 多章订购结果
	void onChapterListResult(Object result, Exception error) {
		if (error != null) {
			String message = ErrorToastUtil.getNetworkErrorMessage(this,
					error);
			orderController.showFailure(message);
		} else if (result instanceof ItemResult) {
			handleOrderResult((ChapterOrderInfo) ((ItemResult) result).getItem());
		} else {
			saveValue(getString(R.string.purchase_3109));
			finish();
		}
	}

	/**
	 * Stores 1 (on) or 0 (off) under the order key. commit writes synchronously, so a read right
	 * after sees the new mode.
	 */
	static void saveAutoPayConfig(String key, int mode) {
		SharedPreferences.Editor editor = CloudaryApplication.getAppContext()
				.getSharedPreferences("auto_pay_config.xml", Context.MODE_PRIVATE).edit();
		editor.putInt(key, mode);
		editor.commit();
	}

	/**
	 * "0000" finishes at once. "0121" returns without a dialog because the order menu is shown
	 * instead. Empty, "0011" or any other type shows the loading dialog. For example, "0011" fails
	 * the inner test and goes straight to show().
	 */
	void showWaitingDialog() {
		if (!TextUtils.isEmpty(billingType)
				&& billingType.equalsIgnoreCase("0000")) {
			saveValue(getString(R.string.purchase_3107));
			finish();
		} else {
			if (TextUtils.isEmpty(billingType)
					|| !billingType.equalsIgnoreCase("0011")) {
				if (!TextUtils.isEmpty(billingType)
						&& billingType.equalsIgnoreCase("0121")) {
					return;
				}
			}
			log(TAG, "showWaitingDialog");
			if (waitingDialog == null) {
				waitingDialog = createProgressDialog();
			}
			waitingDialog.show();
		}
	}

	/**
	 * The one-chapter dialog shows its own loading state unless auto-pay is on; in that case the
	 * shared progress dialog is reused with the ordering message.
	 */
	void showOrderingDialog() {
		if (!autoPayEnabled) {
			autoPayDialog.showLoading();
		} else {
			String message = getString(R.string.order_onechapter_ordering);
			log(TAG, "showWaitingDialog,message=" + message);
			if (waitingDialog == null) {
				waitingDialog = createProgressDialog();
			}
			waitingDialog.setMessage(message);
			waitingDialog.show();
		}
	}

	void startTingshuPlayer() {
		PlayerCommands.openBookPage(this, book.getBookKey(), 1010);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传入的订购书籍信息
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			orderInfo = (OrderStartInfoParcelable) extras
					.getParcelable("order_extras_parcelable");
		}

		if (this.orderInfo != null) {
			book = orderInfo.toBook();

			// A cached "0000" is dropped to null, so loadOrderInfo does not stop on it and asks
			// the server for the type again.
			billingType = ShelfBookDao.getBillingType(book.getBookKey());
			if (billingType != null && billingType.equals("0000"))
				billingType = null;
			log(TAG, "mBillingType=" + billingType);
			// The parcel's getPriceType value is used as the requested screen orientation.
			setRequestedOrientation(this.orderInfo.getPriceType());

			String bookKey = orderInfo.getOrderKey();
			BookListManager bm = BookListManager.getInstance(application);
			// A book already known to BookListManager ends with purchase_3111, and an unset
			// utilReady flag ends with a connection error; neither starts a task or registers the
			// download listener.
			if (bm.containsBook(bookKey)) {
				saveValue(getString(R.string.purchase_3111));
				finish();
			} else if (!CloudaryApplication.utilReady) {
				saveValue(getString(R.string.network_connection_error_please_check_settings));
				finish();
			} else {

				// 获取默认是否开启自动支付的配置项
				String key = orderInfo.getOrderKey();
				Context context = CloudaryApplication.getAppContext();
				SharedPreferences sp = context.getSharedPreferences(
						"auto_pay_config.xml",
						Context.MODE_PRIVATE);
				int autoMode = sp.getInt(key, 0); // 1 表示已开启自动订购
				autoPayEnabled = autoMode == 1;
				// Order types 102, 103 and 105 hide the status bar.
				if (orderInfo.getOrderType() == 102
						|| orderInfo.getOrderType() == 103
						|| orderInfo.getOrderType() == 105) {
					// 全屏显示，不显示通知栏
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				if (orderInfo != null) {
					int orderSourceFrom = orderInfo.getOrderType();
					log(TAG, "orderSourceFrom=" + orderSourceFrom);
					// Types 100 to 110 all call loadOrderInfo and differ only in logging; any
					// other type finishes, but the stats and listener code after the switch still
					// runs.
					switch (orderSourceFrom) {
					case 100:
						log(TAG, "order from page shelf");
						loadOrderInfo();
						break;
					case 101:
						log(TAG, "order from page catalog list");
						loadOrderInfo();
						break;
					case 102:
						loadOrderInfo();
						break;
					case 103:
						loadOrderInfo();
						break;
					case 104:
						loadOrderInfo();
						break;
					case 105:
						loadOrderInfo();
						break;
					case 106:
						log(TAG,
								"order from ORDER_SOURCE_FROM_READER_CATALOG_LIST");
						loadOrderInfo();
						break;
					case 107:
						loadOrderInfo();
						break;
					case 108:
						loadOrderInfo();
						break;
					case 109:
						loadOrderInfo();
						break;
					case 110:
						loadOrderInfo();
						break;
					default:
						log(TAG,
								"Can't recognize the order source,bulabula,WTF.");
						finish();
					}
				}

				orderInfo.getOrderKey();
				getSourceTag();
				// 上报进入订购流程
				AutoPayStats.recordEntry();

				// The source tag is "" for types 106 to 110 and for unknown types, so those are
				// recorded with an empty source.
				String source = getSourceTag();
				String bookId = orderInfo.getOrderKey();

				StatPreference.getInstance().recordSource(source, bookId);

				// Registered last; onDestroy unregisters it when it is non-null.
				downloader = new DownloadStatusWatcher();
				downloader.registerListener(this, this);
			}
		}
	}

	/**
	 * Maps order types 100 to 105 to stats tags; every other type returns "".
	 */
	final String getSourceTag() {
		String source;
		switch (orderInfo.getOrderType()) {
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
			source = "";
			break;
		}
		return source;
	}

	/**
	 * 功能：创建转菊花对话框
	 */
	final ProgressDialog createProgressDialog() {
		log(TAG, "createProgressDialog");
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.common_loading));
		progressDialog.setOnDismissListener(new DismissCancelListener(this));
		return progressDialog;
	}

	/**
	 * The window check skips dialogs that never got a window. Clearing the field makes the next
	 * show build a new dialog rather than reuse a dismissed one.
	 */
	final void hideWaitingDialog() {

		log(TAG, "hideWaitingDialog");
		if (waitingDialog != null && waitingDialog.getWindow() != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
	}

	// 显示选择操作向上拉出对话框
	private void showDropMenu(String title, ArrayList<OrderOption> options) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setOnDismissListener(new DismissFinishListener(this));
		alertDialog.show();
		alertDialog.setContentView(R.layout.custom_dropmenu_dialog);

		// 对话框宽度设为屏幕宽度的85%
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		// The width is 85 percent of the display width, e.g. 720 px gives 612 px.
		params.width = (int) (display.getWidth() * 0.85);
		alertDialog.getWindow().setAttributes(params);

		ImageView iconImgView = (ImageView) alertDialog
				.findViewById(R.id.custom_dialog_title_icon);
		iconImgView.setBackgroundResource(R.drawable.custom_drop_icon);

		// 为title赋值显示在界面中
		TextView titleTextView = (TextView) alertDialog
				.findViewById(R.id.custom_dialog_title_text);
		// showOrderMenu always passes "", so the title view is hidden for every menu built here.
		if (isEmptyText(title)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(title);
		}

		ListView listView = (ListView) alertDialog
				.findViewById(R.id.custom_drop_dialog_listview);
		listView.setDivider(new ColorDrawable(0xffe3e2e3));
		listView.setDividerHeight(1);

		// 为lisetview设置适配器
		DropDialogAdapter dropDialogAdapter = new DropDialogAdapter(
				application, options);
		listView.setAdapter(dropDialogAdapter);
		// Row clicks go to ChapterPickListener together with the adapter and the dialog.
		listView.setOnItemClickListener(new ChapterPickListener(this,
				dropDialogAdapter, alertDialog));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (orderInfo != null && orderInfo.isBuyOrder()) {
			BookReaderActivity.sendEnableMessage(orderInfo.isAutoBuy());

		}

		if (this.orderController != null) {
			orderController.unregisterDownloadReceiver();
		}

		if (this.downloader != null) {
			this.downloader.unregisterListener();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			Bundle extras = data.getExtras();
			OrderStartInfoParcelable orderInfoParcelable = null;
			if (extras != null) {
				orderInfoParcelable = (OrderStartInfoParcelable) extras
						.getParcelable("order_extras_parcelable");
			}
			if (orderInfoParcelable == null) {
				finish();
			} else {
				Intent intent = null;
				Bundle bundle = null;
				switch (requestCode) {
				case 100:
					intent = new Intent();
					bundle = new Bundle();
					bundle.putParcelable("order_extras_parcelable",
							orderInfoParcelable);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					break;
				case 101:
					intent = new Intent();
					bundle = new Bundle();
					bundle.putParcelable("order_extras_parcelable",
							orderInfoParcelable);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					break;
				case 102:
					intent = new Intent();
					bundle = new Bundle();
					bundle.putParcelable("order_extras_parcelable",
							orderInfoParcelable);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					break;
				case 103:
					intent = new Intent();
					bundle = new Bundle();
					bundle.putParcelable("order_extras_parcelable",
							orderInfoParcelable);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					break;
				case 104:
					intent = new Intent();
					bundle = new Bundle();
					bundle.putParcelable("order_extras_parcelable",
							orderInfoParcelable);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					break;
				case 105:
					intent = new Intent();
					bundle = new Bundle();
					bundle.putParcelable("order_extras_parcelable",
							orderInfoParcelable);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					break;
				default:
					break;
				}
				finish();
			}
		}
	}

	/**
	 * "0000" finishes and stops. "0121" shows the menu from the cached type and starts no task. An
	 * empty type or any other type, "0011" included, falls through and starts the async billing
	 * lookup.
	 */
	private void loadOrderInfo() {
		if (!TextUtils.isEmpty(billingType)) {
			boolean stop;
			if (billingType.equalsIgnoreCase("0000")) {
				// 计费类型为0000时提示并退出
				saveValue(getString(R.string.purchase_3107));
				finish();
				stop = true;
			} else {
				if (!billingType.equalsIgnoreCase("0011")) {
					if (billingType.equalsIgnoreCase("0121")) {
						showOrderMenu();
					}
				}
				stop = false;
			}
			if (stop) {
				return;
			}
		}
		// A running lookup is cancelled first, so only the newest task feeds onOrderInfoLoaded.
		if (this.orderInfoTask != null) {
			if (!orderInfoTask.isCancelled()) {
				orderInfoTask.cancel(true);
			}
		}
		// 异步拉取账户信息
		if (TextUtils.isEmpty(billingType) || !billingType.equalsIgnoreCase("0121")) {
			this.orderInfoTask = new UnPaidChapterInfoTask(
					orderInfo.getKeyPrefix(), orderInfo.getKeySuffix(),
					new OrderStartCallback(this));
			this.orderInfoTask.execute("");
		}
	}

	/**
	 * Code 0 marks auto-buy, broadcasts the order, shows success and records a stats entry. Code
	 * 300001 shows the balance. Any other code goes to OrderLauncher.handleOrderError with the
	 * server message.
	 */
	private void handleOrderResult(ChapterOrderInfo result) {
		boolean done = false;
		switch (result.getCode()) {
		case 0: {
			orderInfo.setAutoBuy(true);
			sendOrderBroadcast(orderInfo);
			ArrayList<Chapter> chapters = result.getChapters();
			ArrayList<Integer> chapterIds = new ArrayList<Integer>();
			for (Chapter chapter : chapters) {
				chapterIds.add(chapter.chapterId);
			}
			orderInfo.getOrderKey();

			// 显示订购成功
			orderController.onOrderSuccess();

			String bookId = orderInfo.getKeyPrefix();
			String chapterId = orderInfo.getKeySuffix();
			String payType = "" + OrderLauncher.mapOrderType(orderInfo.getOrderType());
			String payUrl = orderInfo.getPayUrl();
			String payTime = ""+System.currentTimeMillis();
			// payResult is null when there is no pay URL; otherwise it is the parcel's pay page.
			String payResult = orderInfo.getPayUrl()==null?null:orderInfo.getPayPage();
			String paymentUrl = orderInfo.getRechargeUrl();
			StatPreference.getInstance().recordBrowseRequest("3", bookId, chapterId, payType, payUrl, payTime, null, payResult, null, null, paymentUrl);			
			done = true;
			break;
		}
		case 300001: {
			orderController.showInsufficientBalance(result.getBalance());
			done = true;
			break;
		}
		default: {

		}
		}

		if (!done) {
			OrderLauncher.handleOrderError(this, result.getCode(),
					result.getMessage());
		}
	}

	/**
	 * 打开多章订购页面
	 */
	void openMultiChapterOrder(int which) {

		if (6 == which) {
			if (TextUtils.isEmpty(orderInfo.getAuthor())) {
				// 获取章节最小id
				String bookId = book.getBookKey();

				// 调用数据库操作，取得章节首章Id
				ReaderSettings dbHandler = ReaderSettings.getInstance();
				// ORDER BY and LIMIT ride inside the selection text, e.g. rpid_bookid = '123'
				// ORDER BY ch_order ASC LIMIT 1.
				String where = "rpid_bookid = " + sqlQuote(bookId)
						+ " ORDER BY ch_order ASC LIMIT 1";
				Cursor cursor = dbHandler.query(ChapterTable.contentUri,
						new String[] { "chapter_id" }, where);
				int firstChapterId = -1;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						firstChapterId = cursor.getInt(0);
					}
					cursor.close();
				}
				if (firstChapterId < 0) {
					return;
				} else {
					orderInfo.setAuthor(String.valueOf(firstChapterId));
				}
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		orderInfo.setMemberLevel(which);
		orderInfo.setChannel(billingType);
		bundle.putParcelable("order_extras_parcelable",
				orderInfo);
		bundle.putParcelable("order_unpaid_info",
				unpaidChapterInfo);
		intent.putExtras(bundle);
		intent.setClass(this, OrderMultiChapterActivity.class);
		// The order type doubles as the request code that onActivityResult switches on; this
		// activity finishes right after starting the page.
		this.startActivityForResult(intent, orderInfo.getOrderType());
		finish();
	}

	/**
	 * The stored mode per order key picks the menu. Mode 0 lists include code 2 to enable
	 * auto-pay, and mode 1 lists include code 3 to disable it. Types 104, 105 and 108 offer only
	 * codes 4 and 5. For type 100, code 6 is greyed out when the parcel is not enabled. Any other
	 * mode value shows nothing.
	 */
	final void showOrderMenu() {
		String bookId = orderInfo.getOrderKey();

		Context context = CloudaryApplication.getAppContext();
		SharedPreferences sp = context.getSharedPreferences(
				"auto_pay_config.xml", Context.MODE_PRIVATE);
		int autoMode = sp.getInt(bookId, 0); // 0:未开启自动订购、1:已开启自动订购

		OrderOption option = null;
		switch (autoMode) {
		case 0: {
			int orderType = orderInfo.getOrderType();
			ArrayList<OrderOption> options = new ArrayList<OrderOption>();
			switch (orderType) {
			case 100: {
				option = createMenuItem(6);
				if (!orderInfo.isEnabled()) {
					option.enabled = false;
				}
				options.add(option);
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				options.add(createMenuItem(2));
				showDropMenu("", options);
				break;
			}
			case 101: {
				options.add(createMenuItem(7));
				options.add(createMenuItem(6));
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				options.add(createMenuItem(2));
				showDropMenu("", options);
				break;
			}
			case 102: {
				options.add(createMenuItem(6));
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				options.add(createMenuItem(2));
				showDropMenu("", options);
				break;
			}
			case 103: {
				options.add(createMenuItem(7));
				options.add(createMenuItem(6));
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				options.add(createMenuItem(2));
				showDropMenu("", options);
				break;
			}
			case 104: {
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				showDropMenu("", options);
				break;
			}
			case 105:
			case 108: {
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				showDropMenu("", options);
				break;
			}
			case 106:
			case 107:
			case 109:
			case 110: {
				options.add(createMenuItem(7));
				options.add(createMenuItem(6));
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				options.add(createMenuItem(2));
				showDropMenu("", options);
				break;
			}
			default:
				log(TAG,
						"Can't recognize the order source,bulabula,WTF.");
			}
			break;
		}
		// With auto-pay on, types 101, 103, 106, 107, 109 and 110 skip the menu and start the
		// purchase task directly.
		case 1: {
			int orderType = orderInfo.getOrderType();
			ArrayList<OrderOption> options = new ArrayList<OrderOption>();
			switch (orderType) {
			case 100: {
				option = createMenuItem(6);
				if (!orderInfo.isEnabled()) {
					option.enabled = false;
				}
				options.add(option);
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				options.add(createMenuItem(3));
				showDropMenu("", options);
				break;
			}
			case 101:
				queryAllChapters();
				break;
			case 102: {
				options.add(createMenuItem(6));
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				options.add(createMenuItem(3));
				showDropMenu("", options);
				break;
			}
			case 103:
				queryAllChapters();
				break;
			case 104: {
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				showDropMenu("", options);
				break;
			}
			case 105:
			case 108: {
				options.add(createMenuItem(4));
				options.add(createMenuItem(5));
				showDropMenu("", options);
				break;
			}
			case 106:
			case 107:
			case 109:
			case 110:
				queryAllChapters();
				break;
			default:
				log(TAG,
						"Can't recognize the order source,bulabula,WTF.");
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Unknown codes give an item with a null label.
	 */
	private OrderOption createMenuItem(int action) {
		OrderOption orderItem = new OrderOption();
		orderItem.value = action;
		switch (action) {
		case 2:
			orderItem.label = getString(R.string.order_menu_item_set_auto_pay_enable);
			break;
		case 3:
			orderItem.label = getString(R.string.order_menu_item_set_auto_pay_disable);
			break;
		case 4:
			orderItem.label = getString(R.string.order_menu_item_order_all_available_vip_chapters);
			break;
		case 5:
			orderItem.label = getString(R.string.order_menu_item_order_special_vip_chapters);
			break;
		case 6:
			orderItem.label = getString(R.string.order_menu_item_order_from_current_chapter);
			break;
		case 7:
			orderItem.label = getString(R.string.order_menu_item_order_current_chapter);
			break;
		default:
			break;
		}
		return orderItem;
	}

	@Override
	protected final void onHookQ() {
		finish();
	}

	@Override
	public final void onStatusChanged(DownloadItem item, int state) {

	}

	/**
	 * Buys using the parcel's key parts and the chapter id held in the author field; the result
	 * comes back through OrderLoadingCallback.
	 */
	final void queryAllChapters() {
		OrderPurchaseTask task = new OrderPurchaseTask(
				orderInfo.getKeyPrefix(), orderInfo.getKeySuffix(),
				orderInfo.getAuthor(), 1, new OrderLoadingCallback(this));
		task.execute("");
	}

	@Override
	public final void onStatusChangedWithMessage(DownloadItem item, int state,
			String key) {
		if (item == null || isEmptyText(key)) {
			return;
		}

		if (key.equalsIgnoreCase(orderInfo.getOrderKey())
				&& orderController != null) {
			OrderTotalBookDialog.updateProgress(orderController, state);
			if (state == 100) {
				orderController.enableReadButton();
			}
		}
	}

	@Override
	public final void onNotify(String key, int state) {
		if (isEmptyText(key)) {
			return;
		}

		if (key.equalsIgnoreCase(orderInfo.getOrderKey())
				&& orderController != null) {
			OrderTotalBookDialog.updateProgress(orderController, state);
			if (state == 100) {
				orderController.enableReadButton();
			}
		}
	}
}
