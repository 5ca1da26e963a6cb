package com.jaltelio.QDReader.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quararex.cloudary.R;

/** The pictures of the emoji [fn=1] to [fn=60] (array emoji_images), decoded once each. */
public class EmojiResources {
	public static final int COUNT = 60;
	private static final Bitmap[] cache = new Bitmap[COUNT + 1];

	/** The picture of emoji number n (1-60), or null for another number. */
	public static synchronized Bitmap getEmojiDrawable(Context context, int n) {
		if (n < 1 || n > COUNT) {
			return null;
		}
		if (cache[n] == null || cache[n].isRecycled()) {
			TypedArray images = context.getResources().obtainTypedArray(R.array.emoji_images);
			int id = images.getResourceId(n - 1, 0);
			images.recycle();
			cache[n] = BitmapFactory.decodeResource(context.getResources(), id);
		}
		return cache[n];
	}

	/** The text with each emoji tag "[fn=N]" shown as its picture, at the given text's line height. */
	public static CharSequence withEmoji(Context context, String text) {
		android.text.SpannableString spannable = new android.text.SpannableString(text == null ? "" : text);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[fn=(\\d+)\\]").matcher(spannable);
		int size = (int) (18 * context.getResources().getDisplayMetrics().density);
		while (m.find()) {
			Bitmap bitmap = getEmojiDrawable(context, Integer.parseInt(m.group(1)));
			if (bitmap != null) {
				android.graphics.drawable.BitmapDrawable d = new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
				d.setBounds(0, 0, size, size);
				spannable.setSpan(new android.text.style.ImageSpan(d), m.start(), m.end(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
