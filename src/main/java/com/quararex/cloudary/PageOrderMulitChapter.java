/*
 * Shows a dialog-style screen for buying chapters of a book, set up from the intent extras.
 * onCreate picks one of two layouts: a confirm-or-cancel message when billingType is "0011" or
 * purchaseType is 0, or a count entry field when purchaseType is 1, each with its own confirm and
 * cancel listeners. Purchases run in a PurchaseTask, a BatchPurchaseTask or a PurchaseThread. The
 * activity holds at most one task of each kind, replaces a task when a new one starts and cancels
 * both on pause. State is exposed through static accessors and a public messageHandler, and a
 * PageCloseReceiver is registered in onResume for the close broadcast.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.BatchPurchaseTask;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.CountCancelClickListener;
import unnamed.CountConfirmClickListener;
import unnamed.PageCloseReceiver;
import unnamed.PageTracker;
import unnamed.PurchaseHandler;
import unnamed.PurchaseTask;
import unnamed.PurchaseThread;

public class PageOrderMulitChapter extends Activity {

	private TextView messageText;
	private Button leftButton;
	private Button rightButton;
	private ImageView titleIcon;
	private TextView titleText;
	private TextView contentText;
	private EditText inputEdit;
	private RelativeLayout editLayout;
	private LinearLayout.LayoutParams dialogParams;
	/**
	 * lowUrl, chapterName and authorName start empty but are replaced by the extras, which come
	 * back null when missing.
	 */
	private String lowUrl = "";
	private String chapterName = "";
	private String authorName = "";
	private ProgressDialog progressDialog;
	private int bookRid;
	private int bookId;
	private String chapters;
	/**
	 * Compared with "0011" in onCreate; it holds the billingtype extra's value.
	 */
	private String billingType = "";
	/**
	 * 0 selects the confirm layout and 1 the count layout; it is -1 when the extra is missing.
	 */
	private int purchaseType;
	private int chapterCount = 0;
	/**
	 * From the upaidamount extra, 0 when absent; it is formatted into the confirm-layout messages.
	 */
	private int upaidAmount = 0;
	/**
	 * At most one of each task is held: starting a new one cancels the old, and onPause cancels
	 * both.
	 */
	private PurchaseTask purchaseTask;
	private BatchPurchaseTask batchPurchaseTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_ordermultichapter_dialog);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.billingType = bundle.getString("billingtype");
			this.chapters = bundle.getString("chapters");
			this.chapterCount = bundle.getInt("chaptercount", -1);
			this.bookId = bundle.getInt("BOOKID", -1);
			this.bookRid = bundle.getInt("BOOKRID", -1);
			this.purchaseType = bundle.getInt("purchasetype", -1);

			this.upaidAmount = bundle.getInt("upaidamount", 0);
			this.lowUrl = bundle.getString("lowurl");
			this.chapterName = bundle.getString("chaptername");
			this.authorName = bundle.getString("authorname");
		}
		else {
			finish();
		}

		// The dialog is created once and reused by startPurchase, which sets its message again
		// each time.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.txt_purchase_cost).toString());
		Display display = getWindowManager().getDefaultDisplay();
		dialogParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The dialog takes 85% of the display width, truncated to an int: a 480-pixel display
		// gives 408, a 720-pixel one gives 612.
		dialogParams.width = (int) (display.getWidth() * 0.85);
		findViewById(R.id.custom_search_dialog_layout).setLayoutParams(dialogParams);
		titleIcon = (ImageView) findViewById(R.id.custom_dialog_title_icon);
		titleIcon.setBackgroundResource(R.drawable.custom_warning_icon);
		titleText = (TextView) findViewById(R.id.custom_dialog_title_text);
		editLayout = (RelativeLayout) findViewById(R.id.custom_edit_layout);
		contentText = (TextView) findViewById(R.id.custom_textview_text);
		inputEdit = (EditText) findViewById(R.id.custom_textview_edit);
		inputEdit.setHint(getString(R.string.purchase_custom_input));
		messageText = (TextView) findViewById(R.id.custom_ordermulitchapter_message);
		// The confirm layout hides the count entry views. When both conditions hold, a "0011"
		// billing type wins and the message carries only the unpaid amount; for purchaseType 0
		// alone it carries the chapter count and the unpaid amount.
		if ((billingType.equals("0011")) || (purchaseType == 0)) {
			titleText.setText(getResources().getStringArray(R.array.book_purchase)[0]);
			contentText.setVisibility(View.GONE);
			inputEdit.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			if (billingType.equals("0011")) {
				this.messageText.setText(String.format(getText(R.string.purchase_whole_error).toString(), new Object[] { String.valueOf(this.upaidAmount) }));
			} else if (this.purchaseType == 0) {
				this.messageText.setText(String.format(getText(R.string.purchase_lack_buy).toString(), new Object[] { String.valueOf(this.chapterCount), String.valueOf(this.upaidAmount) }));
			}
			leftButton = (Button) findViewById(R.id.custom_dialog_bottom_left_btn);
			leftButton.setText(getText(R.string.common_confirm).toString());
			leftButton.setOnClickListener(new ConfirmClickListener(this));
			rightButton = (Button) findViewById(R.id.custom_dialog_bottom_right_btn);
			rightButton.setText(getText(R.string.myshelf_btn_cancel).toString());
			rightButton.setOnClickListener(new CancelClickListener(this));
		} else if (purchaseType == 1) {
			if ((this.lowUrl != null) && (this.lowUrl.length() > 0)) {
				titleText.setText(getResources().getStringArray(R.array.book_purchase)[1]);
				contentText.setText(getText(R.string.txt_purchasecount).toString());
				// At most 4 characters and input type TYPE_CLASS_NUMBER limit the
				// count to digits, so 0 to 9999.
				inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
				inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				this.messageText.setText(String.format(getText(R.string.purchase_multi_user_defined).toString(), new Object[] { String.valueOf(this.chapterCount), this.chapterName }));
			} else {
				titleText.setText(getResources().getStringArray(R.array.book_purchase)[1]);
				contentText.setText(getText(R.string.txt_purchasecount).toString());
				inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
				inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				this.messageText.setText(String.format(getText(R.string.purchase_multi_notify).toString(), new Object[] { String.valueOf(this.chapterCount) }));
			}
			// Count mode attaches the count listeners instead of the plain confirm and cancel
			// ones.
			leftButton = (Button) findViewById(R.id.custom_dialog_bottom_left_btn);
			leftButton.setText(getText(R.string.common_confirm).toString());
			leftButton.setOnClickListener(new CountConfirmClickListener(this));
			rightButton = (Button) findViewById(R.id.custom_dialog_bottom_right_btn);
			rightButton.setText(getText(R.string.myshelf_btn_cancel).toString());
			rightButton.setOnClickListener(new CountCancelClickListener(this));
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.closeReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPause(this);
		// Tasks are cancelled with interruption and their fields cleared, so a paused screen keeps
		// no purchase task; the run methods create fresh ones later.
		if (this.purchaseTask != null) {
			this.purchaseTask.cancel(true);
			this.purchaseTask = null;
		}
		if (this.batchPurchaseTask != null) {
			this.batchPurchaseTask.cancel(true);
			this.batchPurchaseTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
		// The PageCloseReceiver built with this activity receives broadcasts with this action;
		// onDestroy unregisters it.
		registerReceiver(this.closeReceiver, new IntentFilter("com.android.cloudary.pageclose"));
	}

	/**
	 * A field initializer, so the receiver exists before onCreate and onResume run, even though it
	 * is declared after them.
	 */
	private BroadcastReceiver closeReceiver = new PageCloseReceiver(this);

	public static String getBillingType(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.billingType;
	}

	public static void runPurchaseTask(PageOrderMulitChapter orderMultiChapter,
			                    String purchaseType,
			                    String unpaidAmount,
			                    String buyLastNChapters,
			                    int isLowUrl,
			                    int isWhole) {
		// A running purchase task is cancelled first, so only the newest one is kept and executed.
		if (orderMultiChapter.purchaseTask != null) {
			orderMultiChapter.purchaseTask.cancel(true);
			orderMultiChapter.purchaseTask = null;
		}
		orderMultiChapter.purchaseTask = new PurchaseTask(orderMultiChapter,
				purchaseType, unpaidAmount, buyLastNChapters, isLowUrl, isWhole);
		// execute gets no parameters; every input reaches the task through its constructor.
		orderMultiChapter.purchaseTask.execute(new Void[0]);
	}

	public static void runBatchPurchaseTask(PageOrderMulitChapter orderMultiChapter,
			                         String purchaseType,
			                         String unpaidAmount,
			                         String buyLastNChapters,
			                         int isLowUrl,
			                         int isWhole,
			                         int chapterPurchaseType,
			                         String endChapter) {
		// Same cancel-then-replace rule as runPurchaseTask, with the chapter purchase type and end
		// chapter passed on as well.
		if (orderMultiChapter.batchPurchaseTask != null) {
			orderMultiChapter.batchPurchaseTask.cancel(true);
			orderMultiChapter.batchPurchaseTask = null;
		}
		orderMultiChapter.batchPurchaseTask = new BatchPurchaseTask(orderMultiChapter,
				purchaseType, unpaidAmount, buyLastNChapters, isLowUrl, isWhole, chapterPurchaseType, endChapter);
		orderMultiChapter.batchPurchaseTask.execute(new Void[0]);
	}

	public static int getPurchaseType(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.purchaseType;
	}

	public static ProgressDialog getProgressDialog(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.progressDialog;
	}

	public static int getBookRid(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.bookRid;
	}

	public static int getBookId(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.bookId;
	}

	public static String getChapters(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.chapters;
	}

	public static int getChapterCount(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.chapterCount;
	}

	public static int getUnpaidAmount(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.upaidAmount;
	}

	public static String getLowUrl(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.lowUrl;
	}

	/**
	 * Gives other code access to the count typed into the four-digit field.
	 */
	public static EditText getInputEdit(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.inputEdit;
	}

	public static String getAuthorName(PageOrderMulitChapter orderMultiChapter) {
		return orderMultiChapter.authorName;
	}

	/**
	 * Sets the progress message again, shows the dialog, then hands startChapterPosition to a new
	 * PurchaseThread that runs off the UI thread.
	 */
	public void startPurchase(int startChapterPosition) {
		progressDialog.setMessage(getText(R.string.txt_purchase_cost).toString());
		progressDialog.show();
		Thread purchaseThread = new PurchaseThread(this, startChapterPosition);
		purchaseThread.start();
	}

	public String getErrorMessage(int errorCode) {
		String errorInfo;
		// The eight codes from -20003112 to -20003105 each map to the purchase_ string with the
		// same last four digits, so -20003109 gives purchase_3109; any other code, including 0,
		// falls to txt_purchase_yes.
		switch (errorCode) {
			case -20003112:
				errorInfo = getText(R.string.purchase_3112).toString();
				break;

			case -20003111:
				errorInfo = getText(R.string.purchase_3111).toString();
				break;

			case -20003110:
				errorInfo = getText(R.string.purchase_3110).toString();
				break;

			case -20003109:
				errorInfo = getText(R.string.purchase_3109).toString();
				break;

			case -20003108:
				errorInfo = getText(R.string.purchase_3108).toString();
				break;

			case -20003107:
				errorInfo = getText(R.string.purchase_3107).toString();
				break;

			case -20003106:
				errorInfo = getText(R.string.purchase_3106).toString();
				break;

			case -20003105:
				errorInfo = getText(R.string.purchase_3105).toString();
				break;

			default:
				errorInfo = getText(R.string.txt_purchase_yes).toString();
				break;
		}
		return errorInfo;
	}

	/**
	 * Public field built when the activity is constructed, so other classes holding the activity
	 * can send messages to it.
	 */
	public Handler messageHandler = new PurchaseHandler(this);
}
