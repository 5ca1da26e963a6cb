/*
 * Image view that loads its picture from a resource id or a URL through ImageLoader, shows the
 * error placeholder while loading, and keeps the source so it can retry. The three setImage
 * overrides keep the bitmap field pointing only at a bitmap set directly. onDraw falls back when
 * that bitmap has been recycled or when drawing throws. It dims the picture while the
 * application's night mode value is nonzero, unless hideMask was called.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltelio.QDReader.AppConfig.BitmapHelper.ImageRequest;
import com.jaltelio.QDReader.AppConfig2.ImageLoader;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.quararex.cloudary.R;

public class QDImageView extends ImageView {
	/**
	 * url and imageId hold the source to reload, with null and -1 meaning none; each load method
	 * clears the other one.
	 */
	private String url = null;
	private int imageId = -1;
	private int defaultResId = -1;
	private int errorResId = -1;
	private int maskColor = 0;
	private boolean showMask = true;
	private ImageRequest request;
	private Bitmap bitmap;
	private ListviewWithScrollListener listener;
	private ImageErrorHandler errorHandler;

	static int getDefaultResId(QDImageView view) {
		return view.defaultResId;
	}

	public QDImageView(Context context) {
		super(context);
		// The night mode value is read once, at construction, so later changes do not reach views
		// that already exist.
		maskColor = BaseApplication.getInstance().getNightMode();
	}

	public QDImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = BaseApplication.getInstance().getNightMode();
	}

	public QDImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maskColor = BaseApplication.getInstance().getNightMode();
	}

	public final void setDefaultResId(int defaultResId) {
		this.defaultResId = defaultResId;
	}

	public final void setErrorResId(int errorResId) {
		this.errorResId = errorResId;
	}

	public final void setErrorHandler(ImageErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public final void loadImage(int resId,
			ListviewWithScrollListener listener) {
		request = new ViewImageRequest(this);
		loadImageWithRequest(resId, request, listener);
	}

	public final void loadUrl(String url, ListviewWithScrollListener listener) {
		loadUrlWithIndex(url, 0, listener);
	}

	/** Loads a book's cover from the image host (larger book ids through the cover service). */
	public final void loadCover(int bookId, ListviewWithScrollListener listener) {
		// For example, bookId 123 is fetched from the image host at books/123/123.jpg.
		loadUrl(bookId >= 50000000 ? com.jaltelio.QDReader.common.UrlConstants.COVER_URL + "bookid=" + bookId
				: com.jaltelio.QDReader.common.UrlConstants.imageHost + "books/" + bookId + "/" + bookId + ".jpg", listener);
	}

	public final void loadUrlWithIndex(String url, int index,
			final ListviewWithScrollListener listener) {
		loadUrlWithRequest(url, new IndexedImageTask(this, index),
				listener);
	}

	public final void loadImageWithRequest(int resId,
			ImageRequest request, ListviewWithScrollListener listener) {
		bitmap = null;
		// Resource loads reset both placeholders to the default cover, overriding earlier setter
		// calls, while URL loads keep them.
		defaultResId = R.drawable.defaultcover;
		errorResId = R.drawable.defaultcover;
		this.imageId = resId;
		this.url = null;
		request.loading = true;
		this.request = request;
		this.listener = listener;

		if (this.errorResId != -1)
			setImageResource(this.errorResId);
		else
			setImageDrawable(null);
		setBackgroundResource(this.errorResId);

		ImageLoader.loadImage(resId, this, request, listener);
	}

	public final void loadUrlWithRequest(String url, ImageRequest request,
			ListviewWithScrollListener listener) {
		bitmap = null;
		imageId = -1;
		this.url = url;
		request.loading = true;
		this.request = request;
		this.listener = listener;

		if (this.errorResId != -1)
			setImageResource(this.errorResId);
		else {
			setImageDrawable(null);
		}

		ImageLoader.loadUrl(url, this, request, listener);
	}

	public final void hideMask() {
		this.showMask = false;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Clearing the field here means the recycled check in onDraw applies only to bitmaps given
		// through setImageBitmap.
		bitmap = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		bitmap = null;
		super.setImageResource(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing a recycled bitmap would throw, so the fallback runs instead.
		if ((bitmap != null) && (bitmap.isRecycled())) {
			showFallback();
		} else {
			try {
				super.onDraw(canvas);
				// Dim the image with a translucent black overlay
				if ((maskColor != 0) && (showMask))
					canvas.drawColor(-1728053248);
			} catch (Exception e) {
				e.printStackTrace();
				showFallback();
			}
		}
	}

	private void showFallback() {
		if (this.errorResId != -1)
			setImageResource(this.errorResId);
		else {
			setImageDrawable(null);
		}
		// An error handler takes priority over reloading; without one, the view reloads from
		// whichever source was set last and reuses its request.
		if (this.errorHandler != null)
			this.errorHandler.onError(this);
		else if (this.imageId != -1)
			loadImageWithRequest(this.imageId, this.request, this.listener);
		else if (this.url != null)
			loadUrlWithRequest(this.url, this.request, this.listener);
	}
}
