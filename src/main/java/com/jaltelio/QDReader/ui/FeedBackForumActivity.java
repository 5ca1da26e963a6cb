/*
 * Shows a feedback screen for one resource. The id comes from the launching intent's "rid" extra,
 * goes into a FeedbackView that fills the layout's container, and the view loads its content right
 * away.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.view.FeedbackView;
import com.quararex.cloudary.R;

public class FeedBackForumActivity extends BaseActivity
{
	Context context;
	View.OnClickListener clickListener = new FeedbackClickListener(this);
	//
	private LinearLayout container;
	FeedbackView feedbackView;
	//
	String resourceId;
	//
	private View backButton;

	@Override
	public void onCreate(Bundle savedInstance)
	{
		// requestFeature has to run before setContentView, because Android rejects window feature
		// requests once content has been set.
		super.onCreate(savedInstance);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.setContentView(R.layout.feed_back);
		this.context = this;
		container = (LinearLayout)this.findViewById(R.id.feedback_container);
		backButton = this.findViewById(R.id.btnBack);
		Intent intent = this.getIntent();
		// Stays null when the intent has no "rid" extra, and the null is passed on to FeedbackView
		// unchanged.
		this.resourceId = intent.getStringExtra("rid");
		feedbackView = new FeedbackView(this.context, this.resourceId);
		container.addView(feedbackView, FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// The view is attached to the container before it loads, so content arrives in a view that
		// is already on screen.
		feedbackView.loadContent();
		backButton.setOnClickListener(clickListener);

	}

}
