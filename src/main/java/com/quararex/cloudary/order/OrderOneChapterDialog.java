/*
 * Builds and drives the dialog used to order a single chapter for OrderStartEntryActivity. The
 * constructor shows an AlertDialog, sizes it to 85% of the screen width, loads the one-chapter
 * layout, looks up its panels and buttons, and wires them to small listener classes. Those
 * listeners reach back through the package-visible activity, dialog and autoPayCheckBox fields.
 * Callers switch between the loading, failure, insufficient-balance and success states through the
 * show and finish methods, each of which toggles panel visibility. Any dismissal finishes the
 * activity through DialogOwnerDismissListener.
 */
package com.quararex.cloudary.order;

import android.app.AlertDialog;
import android.text.SpannableString;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;

final class OrderOneChapterDialog {
	/**
	 * OrderConfirmListener reads this to save the auto-pay choice; it is made unclickable while
	 * loading and clickable again on failure or insufficient balance.
	 */
	CheckBox autoPayCheckBox;
	/**
	 * Package-visible so the listener classes can dismiss it.
	 */
	AlertDialog dialog;

	private LinearLayout normalLayout; 
	private LinearLayout retryLayout;
	private RelativeLayout moneyNotEnoughLayout;
	private RelativeLayout loadingLayout;
	private RelativeLayout showPriceLayout;
	private LinearLayout orderButtonLayout;
	private TextView pricePointText;
	private TextView balanceText;
	private TextView failureReasonText;
	private Button retryOkButton;
	private Button retryCancelButton;
	private Button normalOkButton;
	private Button normalCancelButton;
	private Button rechargeButton;
	private TextView webTipText;
	private TextView insufficientTips1Text;
	private TextView insufficientTips2Text;
	/**
	 * Host activity, which the listeners finish and whose orderInfo they read.
	 */
	final OrderStartEntryActivity activity;
	
	public OrderOneChapterDialog(OrderStartEntryActivity activity) {
		this.activity = activity;
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(true);
		// The dialog is shown first and only then given its width and content view, so the custom
		// layout replaces the AlertDialog's default content.
		dialog.show();
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// Width is 85% of the display width, truncated to int: a display 720 px wide gives 612 px.
		layoutParams.width = (int)(display.getWidth()*0.85);
		dialog.getWindow().setAttributes(layoutParams);
		dialog.setContentView(R.layout.order_one_chapter_layout);
		
		// Any dismissal, including a cancel by touching outside, ends up finishing the activity.
		dialog.setOnDismissListener(new DialogOwnerDismissListener(this, activity));
		retryLayout = (LinearLayout)dialog.findViewById(R.id.order_one_chapter_retry);
		moneyNotEnoughLayout = (RelativeLayout)dialog.findViewById(R.id.order_one_chapter_money_not_enough);
		normalLayout = (LinearLayout)dialog.findViewById(R.id.order_one_chapter_normal);
		loadingLayout = (RelativeLayout)dialog.findViewById(R.id.order_one_chapter_loading);
		showPriceLayout = (RelativeLayout)dialog.findViewById(R.id.order_one_chapter_showprice);
		orderButtonLayout = (LinearLayout)dialog.findViewById(R.id.order_one_chapter_orderbtn);

		pricePointText = (TextView)dialog.findViewById(R.id.order_one_chapter_msg_pricepoint);
		balanceText = (TextView)dialog.findViewById(R.id.order_one_chapter_msg_balance);
		failureReasonText = (TextView)dialog.findViewById(R.id.order_one_chapter_failurereason);
		// The normal and retry panels each contain the same two-button layout with identical ids,
		// so the buttons are looked up inside each panel to get the separate instances.
		normalOkButton = (Button)normalLayout.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button);
		normalCancelButton = (Button)normalLayout.findViewById(R.id.page_order_multi_chapter_two_button_layout_cancel_button);
		retryOkButton = (Button)retryLayout.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button);
		retryCancelButton = (Button)retryLayout.findViewById(R.id.page_order_multi_chapter_two_button_layout_cancel_button);
		rechargeButton = (Button)moneyNotEnoughLayout.findViewById(R.id.money_not_enough_recharge_btn);
		autoPayCheckBox = (CheckBox)normalLayout.findViewById(R.id.order_one_chapter_order_current_chapter_layout_auto_pay_checkbox);
		webTipText = (TextView)dialog.findViewById(R.id.money_not_enough_webtip);
		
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
		
		// One confirm listener serves both the normal OK and the retry OK buttons, so a retry
		// repeats the same save-and-query step.
		OrderConfirmListener orderConfirmListener = new OrderConfirmListener(this);
		normalOkButton.setOnClickListener(orderConfirmListener);
		normalCancelButton.setOnClickListener(new CloseDialogListener(this));
		rechargeButton.setOnClickListener(new RechargeListener(this));
		retryOkButton.setOnClickListener(orderConfirmListener);
		retryCancelButton.setOnClickListener(new DismissAndExitListener(this));
		
        webTipText.setText(activity.getString(R.string.recharge_for_cloudary));
	}

	/**
	 * Loading state: the normal panel stays visible but its price area and order buttons give way
	 * to the loading area. All other panels are hidden, and the auto-pay checkbox is locked so it
	 * can't change while the request runs.
	 */
	final void showLoading() {
		normalLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		orderButtonLayout.setVisibility(View.GONE);
		showPriceLayout.setVisibility(View.GONE);
		moneyNotEnoughLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		autoPayCheckBox.setClickable(false);
	}
	
	/**
	 * Failure state: the retry panel is shown with its OK button relabelled as retry. A null
	 * message keeps whatever reason text was already displayed.
	 */
	final void showFailure(String errMsg) {
		if(errMsg != null){
			failureReasonText.setText(errMsg);
		}
		retryOkButton.setText(activity.getString(R.string.common_retry));
		retryLayout.setVisibility(View.VISIBLE);
		normalLayout.setVisibility(View.GONE);
		moneyNotEnoughLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		autoPayCheckBox.setClickable(true);
	}
	
	/**
	 * Insufficient-balance state shows the recharge panel and unlocks the checkbox.
	 */
	final void showInsufficientBalance(int balance) {
		moneyNotEnoughLayout.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
		normalLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		
		// Passes the tips3 string, the "%1$s" placeholder and the balance as text, for example
		// "50", to OrderLauncher.buildHighlightedText to build the balance line.
		SpannableString name = OrderLauncher.buildHighlightedText(
				activity.getString(R.string.order_when_insufficient_balance_tips3), "%1$s",
				String.valueOf(balance));
		balanceText.setText(name);
		autoPayCheckBox.setClickable(true);
	}
	
	/**
	 * Records the success message through activity.saveValue, dismisses the dialog only if it is
	 * still showing, and then finishes the activity.
	 */
	final void finishWithSuccess() {
		activity.saveValue(activity.getString(R.string.order_success));
		if (dialog.isShowing())
			dialog.dismiss();
		activity.finish();
	}
}
