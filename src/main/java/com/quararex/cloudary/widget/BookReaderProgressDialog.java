/*
 * Full-screen translucent loading dialog using custom_progress_dialog, with a wrap-content window
 * centred on screen and a VolumeKeyConsumer key listener. showMessage writes the loading text and
 * then shows the dialog. The frame animation on the loading image is started whenever window focus
 * changes.
 */
package com.quararex.cloudary.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * 进度条对话框
 * 
 * 
 */
public class BookReaderProgressDialog extends Dialog
{
	private BookReaderProgressDialog(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);// 全屏显示
	}



	public static BookReaderProgressDialog create(Context context)
	{
		BookReaderProgressDialog customProgressDialog = new BookReaderProgressDialog(context);
		customProgressDialog.setContentView(R.layout.custom_progress_dialog);
		Window window = customProgressDialog.getWindow();
		// A fresh LayoutParams replaces the window's attributes, with both sides set to wrap
		// content.
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setOnKeyListener(new VolumeKeyConsumer());


		return customProgressDialog;
	}

	/**
	 * Runs when focus is gained and when it is lost, starting the loading image's background each
	 * time; that background must be an AnimationDrawable or the cast fails.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (this == null)
		{
			return;
		}

		// 不能在oncreate中使用
		ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
		animationDrawable.start();
	}

	public final void showMessage(String msg)
	{
		if (this == null)
		{
			return;
		}
		final BookReaderProgressDialog customDialog = this;
		// The text view can be found before show because create already called setContentView.
		TextView mLoadingTextView = (TextView) findViewById(R.id.loadingTextView);
		mLoadingTextView.setText(msg);
		customDialog.show();

	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

}
