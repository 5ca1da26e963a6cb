package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jaltelio.QDReader.adapter.EmojiAdapter;

/**
 * Images inside a comment's text: an emoji number (e.g. "5" or "fn=5") is drawn as that emoji;
 * other images are left out (the screens load no pictures into comments).
 */
class CommentImageGetter implements Html.ImageGetter {
	private final Context context;

	CommentImageGetter(BookForumCommentDetail detail) {
		this.context = detail;
	}

	CommentImageGetter(BookForumCommentDetailActivity detailActivity) {
		this.context = detailActivity;
	}

	@Override
	public Drawable getDrawable(String source) {
		String digits = source == null ? "" : source.replaceAll("\\D", "");
		Bitmap bitmap = null;
		if (digits.length() > 0 && digits.length() < 4) {
			bitmap = EmojiAdapter.getEmojiBitmap(context, Integer.parseInt(digits));
		}
		Drawable drawable = bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : new ColorDrawable(0);
		drawable.setBounds(0, 0, bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);
		return drawable;
	}
}
