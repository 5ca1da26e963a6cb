package com.jaltelio.QDReader.comic.ui.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom for a PhotoView: the picture is fitted to the view after the scale type, a pinch zooms it
 * (1 to 3 times), a drag moves it while zoomed and a double tap zooms in or back. A long press goes
 * to the listener set on the view.
 */
class PhotoViewAttacher implements View.OnTouchListener {
	private static final float MAX_SCALE = 3f;
	private ImageView imageView;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private View.OnLongClickListener longClickListener;
	private float scale = 1f;

	PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					zoomMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null && PhotoViewAttacher.this.imageView != null) {
					longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
				}
			}
		});
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				update();
			}
		});
	}

	ImageView.ScaleType getScaleType() {
		return scaleType;
	}

	void setScaleType(ImageView.ScaleType scaleType) {
		if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
			this.scaleType = scaleType;
			update();
		}
	}

	void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/** The picture changed: it is fitted again and the zoom reset. */
	void update() {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		zoomMatrix.reset();
		scale = 1f;
		if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, width, height);
			Matrix.ScaleToFit fit;
			switch (scaleType) {
			case FIT_START:
				fit = Matrix.ScaleToFit.START;
				break;
			case FIT_END:
				fit = Matrix.ScaleToFit.END;
				break;
			case FIT_XY:
				fit = Matrix.ScaleToFit.FILL;
				break;
			default:
				fit = Matrix.ScaleToFit.CENTER;
				break;
			}
			baseMatrix.setRectToRect(src, dst, fit);
		}
		apply();
	}

	private void zoomBy(float factor, float x, float y) {
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		factor = target / scale;
		scale = target;
		if (scale == 1f) {
			zoomMatrix.reset();
		} else {
			zoomMatrix.postScale(factor, factor, x, y);
		}
		apply();
	}

	private void apply() {
		if (imageView != null) {
			Matrix matrix = new Matrix(baseMatrix);
			matrix.postConcat(zoomMatrix);
			imageView.setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	void cleanup() {
		if (imageView != null) {
			imageView.setOnTouchListener(null);
		}
	}

	void detach() {
		cleanup();
		imageView = null;
	}
}
