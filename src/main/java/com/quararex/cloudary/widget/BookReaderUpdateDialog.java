/*
 * Dialog for switching automatic serial-update subscription on or off for a book. The constructor
 * builds the view, sets the width to 85% of the display and disables the option when the book's
 * serialStatus is 0. A tap on the checkbox or its label goes to ToggleClickListener.
 * startSubscribe swaps the checkbox for a progress bar and runs a ChapterUpdateThread, and the
 * static on* methods report the outcome after resetState puts the checkbox back.
 */
package com.quararex.cloudary.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.util.UiUtil;

import unnamed.AppPrefs;

/**
 * 连载更新订阅对话框
 */
public class BookReaderUpdateDialog extends Dialog
{

	/**
	 * True between startSubscribe starting a ChapterUpdateThread and the next resetState.
	 */
	boolean isUpdating = false;
	boolean isSubscribable = false;
	ProgressBar progressBar;
	ImageView checkBox;
	boolean checked;
	String[] bookIds;
	BookReaderActivity activity;
	private TextView tipText;
	private TextView bookEndingText;
	private Button backButton;

	/**
	 * Each outcome method restores the checkbox first and then tells the user; they are static and
	 * take the dialog as an argument.
	 */
	static void onNetworkError(BookReaderUpdateDialog dialog)
	{
		dialog.resetState();
		UiUtil.showShortToast(dialog.activity,
				dialog.activity.getString(R.string.network_connection_error_please_check_settings));
	}

	static void onSubscribeFinished(BookReaderUpdateDialog dialog, boolean cancel)
	{
		dialog.resetState();
		if (cancel)
		{
			UiUtil.showShortToast(dialog.activity, dialog.activity.getString(R.string.cancel_subscribe_success));
		}
		else
		{
			AppPrefs.getInstance();
			// 推送未开启时提示用户
			if (!AppPrefs.getInstance().canPush())
			{
				// Confirm goes to PushConfirmListener and cancel to CancelClickListener, both
				// given this dialog; when push is enabled a toast confirms instead.
				AlertDialog.Builder builder = new AlertDialog.Builder(dialog.activity);
				builder.setPositiveButton(dialog.activity.getString(R.string.common_confirm),
						new PushConfirmListener(dialog));
				builder.setNegativeButton(dialog.activity.getString(R.string.common_cancel),
						new CancelClickListener(dialog));
				builder.setTitle(dialog.activity.getString(R.string.set_subscribe_success_no_push_title));
				builder.setMessage(dialog.activity.getString(R.string.set_subscribe_success_no_push_msg));
				builder.create().show();
			}
			else
			{
				UiUtil.showShortToast(dialog.activity, dialog.activity.getString(R.string.set_subscribe_success));
			}
		}
	}

	static void onServerError(BookReaderUpdateDialog dialog)
	{
		dialog.resetState();
		UiUtil.showShortToast(dialog.activity, dialog.activity.getString(R.string.server_error_please_retry_later));
	}

	static void startSubscribe(BookReaderUpdateDialog dialog, boolean cancel)
	{
		if (!CloudaryApplication.utilReady)
		{
			// 无网络时交由handler提示
			dialog.handler.sendEmptyMessage(-2);
		}
		else
		{
			// The checkbox icon is redrawn from checked before it is hidden behind the progress
			// bar, and cancel is passed on to the thread.
			dialog.isUpdating = true;
			if (dialog.checked)
				dialog.checkBox.setImageResource(R.drawable.ic_privacy_selected);
			else
				dialog.checkBox.setImageResource(R.drawable.ic_privacy_normal);
			dialog.checkBox.setVisibility(View.INVISIBLE);
			dialog.progressBar.setVisibility(View.VISIBLE);
			new ChapterUpdateThread(dialog, cancel).start();
		}
	}

	static void onNoBook(BookReaderUpdateDialog dialog)
	{
		dialog.resetState();
		UiUtil.showShortToast(dialog.activity, dialog.activity.getString(R.string.set_subscribe_no_book));
	}

	public BookReaderUpdateDialog(final BookReaderActivity context, String bookids, boolean checked)
	{
		super(context, R.style.CustomProgressDialog);
		activity = context;
		// Each '_'-separated part becomes one id, e.g. "12_34" gives two; a string with no '_'
		// gives a single id.
		bookIds = bookids.split("_");

		this.checked = checked;
		LayoutInflater inflater = context.getLayoutInflater();
		final View layout = inflater.inflate(R.layout.custom_update_dialog, null);
		setContentView(layout);

		setCanceledOnTouchOutside(true);
		Display display = context.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 0.85);
		this.getWindow().setAttributes(params);
		// serialStatus 0 marks the book as not subscribable: the checkbox gets the not-clickable
		// icon, the label is greyed and bookEndingText is shown.
		if (context.getBook().serialStatus == 0)
		{
			isSubscribable = false;
		}
		else
		{
			isSubscribable = true;
		}

		checkBox = (ImageView) layout.findViewById(R.id.update_checkbox);
		tipText = (TextView) layout.findViewById(R.id.update_tip_text);// 自动连载更新
		progressBar = (ProgressBar) layout.findViewById(R.id.update_progressbar);
		bookEndingText = (TextView) layout.findViewById(R.id.update_is_bookending);
		backButton = (Button) layout.findViewById(R.id.update_back);

		if (this.checked)
		{
			checkBox.setImageResource(R.drawable.ic_privacy_selected);
		}



		if (!isSubscribable)
		{
			checkBox.setImageResource(R.drawable.ic_privacy_cannotclickable);
			int color = this.activity.getResources().getColor(R.color.font_color_grey_light);// 字体颜色
			this.tipText.setTextColor(color);
			bookEndingText.setVisibility(View.VISIBLE);
		}


		// clickListener and handler are field initializers, which Java runs before this
		// constructor body, so clickListener is already set here even though it is declared below.
		checkBox.setOnClickListener(clickListener);
		tipText.setOnClickListener(clickListener);
		backButton.setOnClickListener(new UpdateDialogDismissClickListener(this));
	}

	/**
	 * One handler per dialog, bound to it; startSubscribe sends -2 here when
	 * CloudaryApplication.utilReady is false.
	 */
	Handler handler = new UpdateDialogHandler(this);

	/**
	 * Undoes startSubscribe: clears isUpdating, redraws the checkbox from checked, shows it again
	 * and hides the progress bar.
	 */
	final void resetState()
	{
		isUpdating = false;
		if (checked)
			checkBox.setImageResource(R.drawable.ic_privacy_selected);
		else
			checkBox.setImageResource(R.drawable.ic_privacy_normal);
		checkBox.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

	}

	View.OnClickListener clickListener = new ToggleClickListener(this);
}
