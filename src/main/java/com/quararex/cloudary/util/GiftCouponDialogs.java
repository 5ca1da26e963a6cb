/*
 * Builds the gift-coupon dialogs: an invite shown only when preference and login checks allow it,
 * a notice that a coupon was received, and a notice that none was. Each dialog is created from the
 * activity, shown, widened to 85% of the display width, and then given its layout and button
 * listeners; each button gets a listener object holding the dialog and, where given, a callback.
 * The static helpers dismiss a dialog and then run an optional callback, or record the
 * never-remind preference. A static pendingResult holds -1 when nothing is pending.
 */
package com.quararex.cloudary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;

import unnamed.AppPrefs;

public final class GiftCouponDialogs {

	static void dismissDialog(AlertDialog dialog) {
		dialog.dismiss();
	}

	static void dismissAndRefresh(AlertDialog dialog, RefreshCallback callback) {
		dialog.dismiss();
		if (callback != null) {
			callback.onComplete();
		}
	}

	static void dismissAndRun(AlertDialog dialog, ActionCallback callback) {
		dialog.dismiss();
		if (callback != null) {
			callback.onAction();
		}
	}

	/**
	 * The preference is saved before the dialog is dismissed, so the next showInviteDialog call
	 * reads it and shows nothing.
	 */
	static void neverRemindAndDismiss(AlertDialog dialog) {
		CloudaryApplication.getAppContext();
		AppPrefs.getInstance().setNeverRemindInvite();
		dialog.dismiss();
	}

	public static boolean hasPendingCoupon() {
		// A coupon invite that was accepted and not yet handled is pending.
		return getPending() != -1;
	}
	
	/**
	 * Static, so one value is shared by every caller; -1 is the "nothing pending" value that
	 * hasPendingCoupon tests and resetPending restores.
	 */
	public static int pendingResult = -1;

    public static void resetPending() {
        pendingResult = -1;
    }
    
    public static int getPending() {
        return pendingResult;
    }

	public static void showInviteDialog(Context context, final Activity activity,
            final ActionCallback callback) {
		// show becomes true only when never-remind is off, invites are enabled and no user is
		// logged in; otherwise the method returns without creating a dialog.
		boolean show = false;
		
		CloudaryApplication.getAppContext();
		boolean neverRemind = AppPrefs.getInstance().isNeverRemindInvite();
		
		if (!neverRemind) {
			CloudaryApplication.getAppContext();
			boolean inviteEnabled = AppPrefs.getInstance().isInviteEnabled();
			boolean loggedIn = UserAccount.isLoggedIn();
			show = (inviteEnabled && !loggedIn);
		} else {
			show = false;
		}
		
		if (show) {
			AlertDialog dialog = new AlertDialog.Builder(
					activity).create();
			// The dialog is shown before its window is sized and its content is set; the width is
			// 85% of the display, e.g. 1080 px gives 918.
			dialog.show();
			Display currentDisplay = activity.getWindowManager()
					.getDefaultDisplay();
			WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow()
					.getAttributes();
			dialogWindowAttributes.width = (int) (currentDisplay.getWidth() * 0.85);
			dialog.getWindow().setAttributes(dialogWindowAttributes);
			dialog.setContentView(R.layout.dialog_send_gift_coupon_dialog_layout);
			dialog.setOnDismissListener(new NoopDismissListener());

			Button closeNowButton = (Button) dialog
					.findViewById(R.id.gift_coupon_invite_not_join_now_button);
			Button remindLaterButton = (Button) dialog
					.findViewById(R.id.gift_coupon_invite_never_remind_button);
			Button joinNowButton = (Button) dialog
					.findViewById(R.id.gift_coupon_invite_join_now_button);

			TextView sendGiftTips = (TextView) dialog
					.findViewById(R.id.send_gift_coupon_tips1);
			// The tip text is read through context, while the dialog itself is built on activity.
			String getStringParam3 = context
					.getString(R.string.gift_coupon_invite_tips3);

			sendGiftTips.setText(getStringParam3);

			closeNowButton.setOnClickListener(new DismissDialogListener(dialog));
			// The button found by the never-remind id gets CancelDialogListener; only the join-now
			// button receives the caller's callback.
			remindLaterButton
					.setOnClickListener(new CancelDialogListener(dialog));
			joinNowButton.setOnClickListener(new ConfirmDialogListener(dialog, 
					callback));
		}
	}

	public static void showReceiveCouponDialog(Context context, Activity activity,
            final RefreshCallback callback) {

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Unlike the invite dialog, this one also closes on a touch outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final Display currentDisplay = activity.getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow()
                .getAttributes();
        dialogWindowAttributes.width = (int) (currentDisplay.getWidth() * 0.85);
        dialog.getWindow().setAttributes(
                dialogWindowAttributes);
        dialog.setContentView(R.layout.dialog_receive_gift_coupon_dialog_layout);
        dialog.setOnDismissListener(new DismissNoOpListener());

        Button iKnowButton = (Button) dialog
                .findViewById(R.id.gift_coupon_receive_i_know_button);
        Button seeCouponListButton = (Button) dialog
                .findViewById(R.id.gift_coupon_receive_see_coupon_list_button);
        
        // The first button's listener gets the activity and context, the second gets the refresh
        // callback.
        iKnowButton.setOnClickListener(new CouponReceiveListener(dialog, activity, context));
        seeCouponListButton.setOnClickListener(new CallbackDialogListener(dialog, callback));
	}

	public static void showNoCouponDialog(Activity activity) {
		final AlertDialog dialog = new AlertDialog.Builder(
				activity).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Display currentDisplay = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow()
				.getAttributes();
		dialogWindowAttributes.width = (int) (currentDisplay.getWidth() * 0.85);
		dialog.getWindow().setAttributes(
				dialogWindowAttributes);
		dialog.setContentView(R.layout.dialog_receive_no_gift_coupon_dialog_layout);
		dialog.setOnDismissListener(new DismissNoOpListener());

		Button iKnowButton = (Button) dialog
				.findViewById(R.id.gift_coupon_receive_i_know_button);
		Button seeCouponListButton = (Button) dialog
				.findViewById(R.id.gift_coupon_receive_see_coupon_list_button);
		
		// DismissClickListener2 always has a null callback, so this button only dismisses.
		iKnowButton.setOnClickListener(new CloseDialogListener(dialog));
		seeCouponListButton
				.setOnClickListener(new DismissClickListener2(dialog));

	}
}
