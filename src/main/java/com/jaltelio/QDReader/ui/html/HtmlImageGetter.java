package com.jaltelio.QDReader.ui.html;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig2.ImageCallback;
import com.jaltelio.QDReader.AppConfig2.ImageLoader;

/**
 * The pictures of an HTML text: a loaded picture shows at once; another is fetched and the text is
 * set again when it arrives, so that it shows.
 */
public class HtmlImageGetter implements Html.ImageGetter {
	private final TextView textView;
	private final ImageLoader loader;

	public HtmlImageGetter(TextView textView, Activity activity) {
		this.textView = textView;
		this.loader = new ImageLoader(activity);
	}

	@Override
	public Drawable getDrawable(String source) {
		Bitmap bitmap = ImageLoader.getBitmap(source);
		if (bitmap != null) {
			Drawable d = new BitmapDrawable(textView.getResources(), bitmap);
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return d;
		}
		final LevelListDrawable holder = new LevelListDrawable();
		Drawable empty = new ColorDrawable(0);
		empty.setBounds(0, 0, 0, 0);
		holder.addLevel(0, 0, empty);
		holder.setBounds(0, 0, 0, 0);
		loader.loadDrawable(source, new ImageCallback() {
			@Override
			public void imageLoaded(Drawable drawable, String imageUrl) {
				holder.addLevel(1, 1, drawable);
				holder.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				holder.setLevel(1);
				textView.setText(textView.getText());
			}
		});
		return holder;
	}
}
