/*
 * Starts the frame animation set as the background of the view with id loadingImageView each time
 * the dialog's window focus changes; dismiss only defers to Dialog.
 */
package com.quararex.cloudary.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.quararex.cloudary.R;

public class CustomerLoadingDialog extends Dialog {

	protected CustomerLoadingDialog(Context context) {
		super(context);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, gained or lost; the content view must already hold
		// loadingImageView with an AnimationDrawable background, because the constructor sets no
		// layout.
		ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		animationDrawable.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
