/*
 * Builds and drives the dialog used to order a whole book. The constructor registers a
 * DownloadSuccessReceiver on the activity, shows an AlertDialog at 85% of the screen width with
 * the total-book layout, and wires every button to listener classes that act through the
 * package-visible activity and dialog fields. Callers move the dialog between states with
 * showLoading, showPrice, showInsufficientBalance, showFailure and onOrderSuccess, each of which
 * sets panel visibility. After success, updateProgress reports download progress and
 * enableReadButton unlocks reading. The receiver stays registered on the activity until
 * unregisterDownloadReceiver is called.
 */
package com.quararex.cloudary.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.shelf.ShelfBookDao;

final class OrderTotalBookDialog {
	/**
	 * Highest progress accepted by updateProgress so far. It starts at 0 in the constructor and
	 * updateProgress only ever raises it, so late or out-of-order reports are dropped.
	 */
	int lastProgress;
	int retryLimit;
	/**
	 * Bar shown until the first positive progress value arrives; updateProgress then hides it and
	 * shows realProgressBar instead.
	 */
	ProgressBar progressBar;
	ProgressBar realProgressBar;
	TextView progressText;
	TextView downloadingText;

	final OrderStartEntryActivity activity;
	AlertDialog dialog;

	/**
	 * Registered in the constructor and released only through unregisterDownloadReceiver.
	 */
	private BroadcastReceiver downloadReceiver;

	private LinearLayout successLayout;
	private RelativeLayout showPriceLayout;
	private RelativeLayout moneyNotEnoughLayout;
	private LinearLayout orderButtonLayout;
	private RelativeLayout loadingLayout;
	private LinearLayout retryLayout;
	
	private TextView titleText;
	private TextView bookNameText;
	private TextView balanceText;
	private TextView priceText;
	private TextView pricePointText;
	private TextView webTipText;
	private TextView failureReasonText;
	
	/**
	 * Shown alongside the price when the order can go ahead, and hidden in the
	 * insufficient-balance state.
	 */
	private TextView useLiquanFirstText;
	
	private TextView priceModeText;
	private Button retryCancelButton;
	private Button retryOkButton;
	private Button okButton;
	private Button cancelButton;
	private Button rechargeButton;
	private Button successOkButton;
	private Button successCancelButton;

	private TextView insufficientTips1Text;
	private TextView insufficientTips2Text;

	// Shows download progress; values below the last reported one are ignored.
	static void updateProgress(OrderTotalBookDialog owner, int progress) {
		// A report below the last one is ignored: after 40, a call with 35 does nothing, while 40
		// again is accepted. A null realProgressBar means the success layout lacks that view, so
		// nothing is updated.
		if (progress >= owner.lastProgress && owner.realProgressBar != null) {
			// A value of 0 is recorded but not drawn, so the placeholder bar stays until real
			// progress arrives.
			if (progress > 0) {
				if (owner.realProgressBar.getVisibility() == View.GONE) {
					owner.realProgressBar.setVisibility(View.VISIBLE);
				}
				if (owner.progressBar.getVisibility() == View.VISIBLE) {
					owner.progressBar.setVisibility(View.GONE);
				}
				// For example, 57 sets the bar to 57 and the text to "57%". At exactly 100 the
				// downloading text also switches to the completion message.
				owner.realProgressBar.setProgress(progress);
				owner.progressText.setText(progress + "%");
				if (100 == progress) {
					owner.downloadingText.setText(owner.activity
							.getString(R.string.order_downloading_complete));
				}
			}
			owner.lastProgress = progress;
		}
	}

	public OrderTotalBookDialog(OrderStartEntryActivity activity) {
		this.activity = activity;
		this.lastProgress = 0;
		this.retryLimit = 10;
		// Listens for the "downloadonechaptersuccess" action from now until
		// unregisterDownloadReceiver runs.
		downloadReceiver = new DownloadSuccessReceiver(this, activity);
		activity.registerReceiver(downloadReceiver, new IntentFilter(
				"downloadonechaptersuccess"));

		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(true);
		// As in the one-chapter dialog, the dialog is shown before its width and content view are
		// set, so the custom layout replaces the default content.
		dialog.show();
		Display display = activity.getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

		// Width is 85% of the display width, truncated: a display 1080 px wide gives 918 px.
		layoutParams.width = (int) (display.getWidth() * 0.85);

		dialog.getWindow().setAttributes(layoutParams);
		dialog.setContentView(R.layout.order_total_book_layout);

		// Any dismissal, including a cancel by touching outside, goes through
		// TotalBookDismissListener.
		dialog.setOnDismissListener(new TotalBookDismissListener(this, activity));

		loadingLayout = (RelativeLayout) dialog
				.findViewById(R.id.order_total_book_loading);
		showPriceLayout = (RelativeLayout) dialog
				.findViewById(R.id.order_total_book_showprice);
		moneyNotEnoughLayout = (RelativeLayout) dialog
				.findViewById(R.id.order_total_book_money_not_enough);
		orderButtonLayout = (LinearLayout) dialog
				.findViewById(R.id.order_total_book_orderbtn);
		retryLayout = (LinearLayout) dialog
				.findViewById(R.id.order_total_book_retry);
		successLayout = (LinearLayout) dialog
				.findViewById(R.id.order_total_book_ordersuccess);

		titleText = (TextView) dialog.findViewById(R.id.order_total_book_title);
		bookNameText = (TextView) dialog
				.findViewById(R.id.order_total_book_bookname);
		priceText = (TextView) dialog
				.findViewById(R.id.order_total_book_msg_price);
		useLiquanFirstText = (TextView) dialog
				.findViewById(R.id.order_total_book_order_use_liquan_first);
		balanceText = (TextView) dialog
				.findViewById(R.id.order_total_book_msg_balance);
		pricePointText = (TextView) dialog
				.findViewById(R.id.order_total_book_msg_pricepoint);
		webTipText = (TextView) dialog
				.findViewById(R.id.money_not_enough_webtip);
		priceModeText = (TextView) dialog
				.findViewById(R.id.order_total_book_pricemode);
		failureReasonText = (TextView) dialog
				.findViewById(R.id.order_total_book_failurereason);

		// okButton and cancelButton are looked up across the whole dialog, so they resolve to the
		// first view found with each shared id. The retry and success copies are looked up inside
		// their own panels.
		okButton = (Button) dialog
				.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button);
		cancelButton = (Button) dialog
				.findViewById(R.id.page_order_multi_chapter_two_button_layout_cancel_button);
		rechargeButton = (Button) dialog
				.findViewById(R.id.money_not_enough_recharge_btn);
		retryOkButton = (Button) retryLayout
				.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button);
		retryCancelButton = (Button) retryLayout
				.findViewById(R.id.page_order_multi_chapter_two_button_layout_cancel_button);

		successOkButton = (Button) successLayout
				.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button);
		successCancelButton = (Button) successLayout
				.findViewById(R.id.page_order_multi_chapter_two_button_layout_cancel_button);

		bookNameText.setText(activity.orderInfo.getBookId());

		progressBar = (ProgressBar) successLayout
				.findViewById(R.id.order_totoal_book_result_layout_progressbar);
		realProgressBar = (ProgressBar) successLayout
				.findViewById(R.id.order_totoal_book_result_layout_real_progressbar);
		progressText = (TextView) successLayout
				.findViewById(R.id.order_totoal_book_result_layout_progress_textview);
		downloadingText = (TextView) successLayout
				.findViewById(R.id.order_totoal_book_result_layout_downloading_textview);

		cancelButton.setOnClickListener(new OrderCancelListener(this));
		OrderRetryListener orderRetryListener = new OrderRetryListener(this);
		// OK and retry OK share one listener, so both start a fresh OrderQueryTask.
		okButton.setOnClickListener(orderRetryListener);
		retryOkButton.setOnClickListener(orderRetryListener);
		retryCancelButton.setOnClickListener(new RetryCancelListener(this));
		rechargeButton.setOnClickListener(new RechargeClickListener(this));

		// In the success panel, OK opens the book and cancel only closes the dialog.
		successOkButton.setOnClickListener(new ReadOrFinishListener(this));
		successCancelButton.setOnClickListener(new SuccessCloseListener(this));
		
		webTipText.setText(activity.getString(R.string.recharge_for_cloudary));
		

		insufficientTips1Text = (TextView)dialog.findViewById(R.id.order_insufficient_tips1_textview);
        insufficientTips2Text = (TextView)dialog.findViewById(R.id.order_insufficient_tips2_textview);

		// These tip views may be absent from the layout, so each one is used only if the lookup
		// found it.
		TextView insufficientTips2WithoutSimcardText = (TextView)dialog.findViewById(R.id.order_insufficient_tips2_without_simcard_textview);
		if (insufficientTips2WithoutSimcardText != null) {
			insufficientTips2WithoutSimcardText.setText(R.string.order_insufficient_tips2);
		}
		
        if(insufficientTips1Text != null){
        	OrderStartEntryActivity.setBoldText(insufficientTips1Text);
		}
        if(insufficientTips2Text != null){
        	OrderStartEntryActivity.setBoldText(insufficientTips2Text);
		}
		
	}

	/**
	 * Undoes the registerReceiver call made in the constructor.
	 */
	final void unregisterDownloadReceiver() {
		if (downloadReceiver != null)
			activity.unregisterReceiver(downloadReceiver);
	}

	/**
	 * Price state: the unpaid amount is shown twice, raw in the price-point view and divided by
	 * 100 in the price view, so 350 appears as "350" and "3.5". Only the price panel and the order
	 * buttons remain visible.
	 */
	final void showPrice(Order_GetUnPaidChapterInfo unpay) {
		pricePointText.setText(unpay.getUnpaidAmount() + "");
		priceText.setText(unpay.getUnpaidAmount() / 100.0 + ""); 
		useLiquanFirstText.setVisibility(View.VISIBLE);
		priceModeText.setText(unpay.getPriceModeText());

		loadingLayout.setVisibility(View.GONE);
		moneyNotEnoughLayout.setVisibility(View.GONE);
		showPriceLayout.setVisibility(View.VISIBLE);
		orderButtonLayout.setVisibility(View.VISIBLE);
		balanceText.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
	}

	/**
	 * Keeps the price panel visible but replaces the order buttons and the use-first note with the
	 * recharge panel.
	 */
	final void showInsufficientBalance(int balance) {
		moneyNotEnoughLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		showPriceLayout.setVisibility(View.VISIBLE);
		useLiquanFirstText.setVisibility(View.GONE);
		orderButtonLayout.setVisibility(View.GONE);

		// Passes the tips3 string, the "%1$s" placeholder and the balance as text to
		// OrderLauncher.buildHighlightedText to build the visible balance line.
		SpannableString name = OrderLauncher.buildHighlightedText(activity.getString(R.string.order_when_insufficient_balance_tips3), "%1$s", String.valueOf(balance));
		balanceText.setText(name);
		balanceText.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides everything except the loading panel, including the balance line that
	 * showInsufficientBalance may have shown.
	 */
	final void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		moneyNotEnoughLayout.setVisibility(View.GONE);
		showPriceLayout.setVisibility(View.GONE);
		orderButtonLayout.setVisibility(View.GONE);
		balanceText.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
	}

	/**
	 * Failure state: a null message keeps the earlier reason text, and the retry panel's OK button
	 * is relabelled as retry.
	 */
	final void showFailure(String errMsg) {
		if (errMsg != null) {
			failureReasonText.setText(errMsg);
		}
		retryOkButton.setText(activity.getString(R.string.common_retry));
		retryLayout.setVisibility(View.VISIBLE);
		moneyNotEnoughLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		showPriceLayout.setVisibility(View.GONE);
		orderButtonLayout.setVisibility(View.GONE);
		balanceText.setVisibility(View.GONE);
	}

	/**
	 * Completes an order in one of two ways, chosen by order type. For types 103 and 106, the
	 * dialog closes, a progress message goes to BookReaderActivity, and the book is added to the
	 * shelf. For any other type, the success panel replaces all other panels.
	 */
	final void onOrderSuccess() {
		 // For a format-8 source, the progress widgets are hidden and OK gets the
		 // start_tingshu_now label.
		 if(Book.isFormat8Code(activity.orderInfo.getBookSource())){
			 progressBar.setVisibility(View.GONE);
			 realProgressBar.setVisibility(View.GONE);
			 progressText.setVisibility(View.GONE);
			 downloadingText.setVisibility(View.GONE);
			 successOkButton.setText(activity
						.getString(R.string.start_tingshu_now));
		 }
		if (activity.orderInfo.getOrderType() == 103
				|| activity.orderInfo.getOrderType() == 106) {
			// Dismissing here runs the TotalBookDismissListener set in the constructor.
			dialog.dismiss();
			// Fallback value sent when orderInfo.getAuthor() returns null.
			int bookStatus = 0;
			// Integer.parseInt throws on non-numeric text. The catch only prints the error and
			// skips the message, and the shelf update below still runs.
			try {
				BookReaderActivity.sendProgressMessage(activity.orderInfo.getAuthor() != null
						? Integer.parseInt(activity.orderInfo.getAuthor()) : bookStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OrderLauncher.addBookToShelf(activity.orderInfo.getOrderKey(),
					activity.book);
			return;
		}
		retryLayout.setVisibility(View.GONE);
		moneyNotEnoughLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		showPriceLayout.setVisibility(View.GONE);
		orderButtonLayout.setVisibility(View.GONE);
		balanceText.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
		titleText.setText(activity.getString(R.string.order_success));
		// Books that are not format 8 get the read-now label; format-8 books keep the label set
		// above.
		if (!Book.isFormat8Code(activity.orderInfo.getBookSource()))
			successOkButton.setText(activity
					.getString(R.string.order_read_immediate));
		
		// With no chapters stored yet for this order key, OK is made unclickable and grey until
		// DownloadSuccessReceiver calls enableReadButton. For example, a count of 0 disables it,
		// while a count of 3 leaves it as it was.
		int chapterCount = ShelfBookDao
				.countChapters(activity.orderInfo.getOrderKey());
		if (chapterCount <= 0) {
			successOkButton.setClickable(false);
			successOkButton.setBackgroundResource(R.drawable.btn_gray);
		}
		
		 // Both branches of this method add the book to the shelf.
		 OrderLauncher.addBookToShelf(activity.orderInfo.getOrderKey(),
				 activity.book);
	}
	
	/**
	 * Restores the clickable state and blue background that onOrderSuccess removes when no
	 * chapters are stored. DownloadSuccessReceiver calls it when the matching download finishes.
	 */
	public void enableReadButton() {
        successOkButton.setClickable(true);   
        successOkButton.setBackgroundResource(R.drawable.selector_blue_btn_long);
	}
}
