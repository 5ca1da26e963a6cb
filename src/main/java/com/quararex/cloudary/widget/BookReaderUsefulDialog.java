/*
 * Vote dialog asking whether a comment was useful. create() inflates the layout and keeps the two
 * choice areas, and showAndBindVotes shows the dialog and attaches their click listeners. vote
 * records the choice and starts a SendFeedbackTask with the comment id.
 */
package com.quararex.cloudary.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quararex.cloudary.R;

/**
 * 评论“有用/没用”投票对话框
 */
public class BookReaderUsefulDialog extends Dialog
{

	Context context;
	/**
	 * Static, so these hold the areas from the latest create(), and showAndBindVotes binds those
	 * whichever dialog it is called on.
	 */
	private static LinearLayout usefulLayout;
	private static LinearLayout unUsefulLayout;
	boolean isUseful;

	private String commentId;

	private BookReaderUsefulDialog(Context context, String commentId)
	{
		super(context, R.style.CustomProgressDialog);
		this.context = context;
		this.commentId = commentId;
	}

	public static BookReaderUsefulDialog create(Context context, String commentId)
	{
		BookReaderUsefulDialog usefulDialog = new BookReaderUsefulDialog(context, commentId);
		// The context is cast to Activity, so create needs an Activity.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.book_comment_useful_dialog, null);
		usefulLayout = (LinearLayout) layout.findViewById(R.id.mUsefulLayout);
		unUsefulLayout = (LinearLayout) layout.findViewById(R.id.mUnUsefulLayout);
		usefulDialog.setContentView(layout);
		usefulDialog.setCanceledOnTouchOutside(true);
		return usefulDialog;
	}

	public final void showAndBindVotes()
	{
		if (this != null)
			show();
		usefulLayout.setOnClickListener(new UsefulYesClickListener(this));
		unUsefulLayout.setOnClickListener(new UsefulNoClickListener(this));

	}

	public final void close()
	{
		if (this != null)
			this.dismiss();
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	/**
	 * isUseful is set before the task starts; the task gets this dialog and the comment id.
	 */
	public final void vote(boolean useful)
	{
		isUseful = useful;
		SendFeedbackTask voteTask = new SendFeedbackTask(this);
		voteTask.execute(commentId);
	}

}
