/*
 * Dialog holding a checkbox-style image, a tip text and a progress bar, shown at 85% of the
 * display width. toggleSubscribe swaps the checkbox for the progress bar, sets updating and starts
 * a SubscribeThread, or, when CloudaryApplication.utilReady is false, only sends message -2 to the
 * dialog's UpdateHandler. The static onNetworkError, onServerError and onSubscribeFinished each
 * first call resetView to restore the checkbox and hide the progress bar, then report the result
 * through the activity. Clicks reach a CheckClickListener and a BackClickListener wired up in the
 * constructor.
 */
package com.quararex.cloudary.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.epubreader.EpubBookReaderActivity;

import unnamed.AppPrefs;

public class EpubReaderUpdateDialog extends Dialog {

	EpubBookReaderActivity activity;

	ProgressBar progressBar;
	 /**
	  * True from toggleSubscribe until a result callback runs resetView.
	  */
	 boolean updating = false;
	 boolean clickable = false;
	/**
	 * Pieces of the path passed to the constructor, split on underscores; for example "a_b_c"
	 * gives three elements.
	 */
	String[] parts;

	/**
	 * Starts false; selects between the selected and normal checkbox images in toggleSubscribe and
	 * resetView.
	 */
	boolean privacyChecked;
	Handler handler = new UpdateHandler(this);
	ImageView checkBox;

	View.OnClickListener clickListener = new CheckClickListener(this);
	private TextView bookendingText;

	private TextView tipText;

	private Button backButton;

	static void onNetworkError(EpubReaderUpdateDialog dialog) {
		// resetView changes views, so these callbacks have to run on the UI thread, as Android
		// requires for view updates.
		dialog.resetView();
		com.quararex.cloudary.util.UiUtil.showMessage(dialog.activity,
				dialog.activity.getString(R.string.network_connection_error_please_check_settings));
	}

	static void onSubscribeFinished(EpubReaderUpdateDialog dialog, boolean cancel) {
		dialog.resetView();
		if (cancel) {
			com.quararex.cloudary.util.UiUtil.showMessage(dialog.activity,
					dialog.activity.getString(R.string.cancel_subscribe_success));
		} else {
			CloudaryApplication.getInstance();
			// Push is disabled: ask the user whether to turn it on
			if (!AppPrefs.getInstance().canPush()) {
				// Both button listeners receive the dialog, so they can reach its activity and
				// views.
				AlertDialog.Builder builder = new AlertDialog.Builder(dialog.activity);
				builder.setPositiveButton(dialog.activity.getString(R.string.common_confirm),
						new PushSettingConfirmListener(dialog));
				builder.setNegativeButton(dialog.activity.getString(R.string.common_cancel),
						new PushSettingCancelListener(dialog));
				builder.setTitle(dialog.activity.getString(R.string.set_subscribe_success_no_push_title));
				builder.setMessage(dialog.activity.getString(R.string.set_subscribe_success_no_push_msg));
				builder.create().show();
			} else {
				com.quararex.cloudary.util.UiUtil.showMessage(dialog.activity,
						dialog.activity.getString(R.string.set_subscribe_success));
			}
		}
	}

	static void onServerError(EpubReaderUpdateDialog dialog) {
		dialog.resetView();
		com.quararex.cloudary.util.UiUtil.showMessage(dialog.activity,
				dialog.activity.getString(R.string.server_error_please_retry_later));
	}

	static void toggleSubscribe(EpubReaderUpdateDialog dialog, boolean cancel) {
		if (!CloudaryApplication.utilReady) {
			// In this case nothing else happens: no view changes, no thread, and updating stays as
			// it was.
			dialog.handler.sendEmptyMessage(-2);
		} else {
			dialog.updating = true;
			if (dialog.privacyChecked)
				dialog.checkBox.setImageResource(R.drawable.ic_privacy_selected);
			else
				dialog.checkBox.setImageResource(R.drawable.ic_privacy_normal);
			// INVISIBLE keeps the checkbox's layout space, so the progress bar appearing does not
			// shift the tip text.
			dialog.checkBox.setVisibility(View.INVISIBLE);
			dialog.progressBar.setVisibility(View.VISIBLE);
			// The cancel flag is handed to the thread unchanged; the views stay in this busy state
			// until resetView runs.
			new SubscribeThread(dialog, cancel).start();
		}
	}

	public EpubReaderUpdateDialog(EpubBookReaderActivity activity, String path) {
		super(activity, R.style.CustomProgressDialog);
		this.activity = activity;
		parts = path.split("_");
		privacyChecked = false;
		View layout = activity.getLayoutInflater().inflate(
				R.layout.custom_update_dialog, null);
		setContentView(layout);

		setCanceledOnTouchOutside(true);

		final Display d = activity.getWindowManager().getDefaultDisplay();

		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width in pixels is 85% of the display width, truncated; a 1080-pixel display gives 918,
		// and the height is left as the window had it.
		lp.width = (int) (d.getWidth() * 0.85);
		getWindow().setAttributes(lp);
		clickable = false;
		checkBox = (ImageView) layout.findViewById(R.id.update_checkbox);
		tipText = (TextView )layout.findViewById(R.id.update_tip_text);
		progressBar = (ProgressBar) layout.findViewById(R.id.update_progressbar);
		bookendingText = (TextView)layout.findViewById(R.id.update_is_bookending);
		backButton = (Button) layout.findViewById(R.id.update_back);

		if (privacyChecked)
			checkBox.setImageResource(R.drawable.ic_privacy_selected);

		// With clickable false the dialog first shows the not-clickable image, a grey tip text and
		// the visible bookending note.
		if (!clickable) {
			checkBox.setImageResource(R.drawable.ic_privacy_cannotclickable);
			tipText.setTextColor(this.activity.getResources().getColor(R.color.font_color_grey_light));
			bookendingText.setVisibility(View.VISIBLE);
		}

		// One listener instance serves both the checkbox and the tip text, so tapping either has
		// the same effect.
		checkBox.setOnClickListener(clickListener);
		tipText.setOnClickListener(clickListener);
		backButton.setOnClickListener(new BackClickListener(this));
		
	}

	/**
	 * Undoes toggleSubscribe's busy state: clears updating, shows the checkbox again with the
	 * image matching privacyChecked, and removes the progress bar from layout with GONE.
	 */
	final void resetView() {
		updating = false;
		if (privacyChecked)
			checkBox.setImageResource(R.drawable.ic_privacy_selected);
		else
		checkBox.setImageResource(R.drawable.ic_privacy_normal);
		checkBox.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
	


}
