/*
 * Compound view that inflates R.layout.custom_progress_dialog into itself and keeps the frame
 * animation set as the background of its loadingImageView. Both constructors go through initView,
 * which also posts a LoadingStarter on the view's own handler to run 100 ms later. startLoading
 * posts another starter the same way, while stopLoading stops the drawable at once. The overridden
 * View callbacks only call their super implementations.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;

public class CustomerLoadingView extends LinearLayout {

	/**
	 * Package-visible rather than private; after initView it is the same drawable loadingImageView
	 * shows as background, so stopping it freezes the visible image.
	 */
	AnimationDrawable animationDrawable;
	private Context context;
	private Handler handler = new LoadingHandler(this);
	private ImageView loadingImageView;
	private TextView loadingTextView;

	public CustomerLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomerLoadingView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.animationDrawable = new AnimationDrawable();
		this.context = context;
		LayoutInflater factory = LayoutInflater.from(this.context);
		// Inflated without a parent, so layout params on the layout root are ignored; it is then
		// added as this layout's child.
		View customProgressDialog = factory.inflate(R.layout.custom_progress_dialog, null);
		loadingImageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		loadingTextView = (TextView) customProgressDialog
				.findViewById(R.id.loadingTextView);
		this.animationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		// Forces the frames to loop whatever the drawable's XML declares about one-shot playback.
		this.animationDrawable.setOneShot(false);
		super.addView(customProgressDialog);
		this.handler.postDelayed(new LoadingStarter(this), 100);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onWindowVisibilityChanged(int)
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public final void startLoading() {
		// Uses the same 100 ms delay as initView, counted from this call.
		handler.postDelayed(new LoadingStarter(this), 100);
	}

	public final void stopLoading() {
		// Acts on the drawable directly without touching the handler, so a starter posted less
		// than 100 ms earlier still runs after this.
		animationDrawable.stop();
	}
}
