package com.jaltelio.QDReader.adapter;

import android.content.Context;
import android.view.View;

/** A user's posts, their emoji tags ([fn=N]) shown as pictures (see BookListAdapter's rows). */
public class EmojiListController extends BookListAdapter {
	private boolean followed;

	public EmojiListController(Context context, int mode, View listView) {
		super(context);
	}

	/** Whether the reader follows the posts' author. */
	public void setState(boolean followed) {
		this.followed = followed;
	}
}
