/*
 * Prompt shown when chapters of the open book were reordered or deleted, with a "no alert" toggle
 * and a confirm button that dismisses it. create() fills the layout, picks the message from
 * isreorder and wires the listeners. The toggle state and the activity live in static fields, so
 * every instance shares them and the toggle keeps its state from one dialog to the next within the
 * process.
 */
package com.quararex.cloudary.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.BookReaderActivity;

/**
 * 章节顺序变更或章节删除时的提示对话框
 */
public class BookReaderChangedChapterDialog extends Dialog
{

	/**
	 * Set by create and read in show, so show sizes against the activity from the most recent
	 * create call.
	 */
	private static Activity activity;
	static boolean checked = false;
	static boolean isReorder = true;

	// 切换“不再提示”的选中状态
	static void toggleNoAlert(ImageView alertSwitch)
	{
		// The icon and its label both call this with the same ImageView, so a tap on either flips
		// checked once and redraws the icon.
		if (checked)
		{
			alertSwitch.setImageResource(R.drawable.ic_privacy_normal);
			checked = false;
		}
		else
		{
			alertSwitch.setImageResource(R.drawable.ic_privacy_selected);
			checked = true;
		}
	}

	private BookReaderChangedChapterDialog(final BookReaderActivity context)
	{
		super(context, R.style.CustomProgressDialog);
	}

	public static BookReaderChangedChapterDialog create(final BookReaderActivity context, boolean isreorder)
	{
		isReorder = isreorder;
		activity = context;
		BookReaderChangedChapterDialog customProgressDialog = new BookReaderChangedChapterDialog(context);
		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.book_changedchapter_dialog, null);
		TextView content = (TextView) layout.findViewById(R.id.content);
		ImageView alertSwitch = (ImageView) layout.findViewById(R.id.changed_chapter_no_alert);
		TextView alertTextView = (TextView) layout.findViewById(R.id.changed_chapter_no_alert_text);
		alertSwitch.setOnClickListener(new ChapterImageClickListener(alertSwitch));
		alertTextView.setOnClickListener(new ChapterIconClickListener(alertSwitch));
		if (isReorder)
			content.setText(context.getString(R.string.changed_order_alert));
		else
			content.setText(context.getString(R.string.delete_chapter_alert));
		final TextView btnSure = (TextView) layout.findViewById(R.id.sureBtn);
		btnSure.setOnClickListener(new DialogDismissClickListener(customProgressDialog));
		customProgressDialog.setContentView(layout);
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.setOnDismissListener(new DialogDismissPreferenceListener());
		return customProgressDialog;
	}

	@Override
	public void show()
	{
		super.show();

		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Width is set after super.show() to 90% of the display width; a 720-pixel display gives
		// 648.
		params.width = (int) (display.getWidth() * 0.9);
		this.getWindow().setAttributes(params);
	}

}
