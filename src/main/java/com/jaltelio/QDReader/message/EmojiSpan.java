package com.jaltelio.QDReader.message;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An emoji tag of a message text, drawn as its image. */
public class EmojiSpan extends ImageSpan {
	public EmojiSpan(Drawable drawable) {
		super(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
