/*
 * Draws a horizontal track with round end caps and a thumb bitmap, and turns the horizontal touch
 * position into a progress value from 0 to max. onMeasure derives all track geometry from the
 * measured size. onDraw paints the filled part with the gradient progress paint and the rest with
 * the background paint, then reports any changed progress to the listener. onTouchEvent only
 * updates progress and asks for a redraw, so the listener is notified during drawing rather than
 * during touch handling. setTrackColors must have run before the first draw because it loads the
 * thumb and sets both shaders; init calls it with default colors.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.R;

public class MySeekBar extends View {

	/**
	 * bitmap of thumb
	 */
	private Bitmap thumbBitmap;

	/**
	 * width of thumb
	 */
	private int thumbWidth;

	/**
	 * height of thumb
	 */
	private int thumbHeight;

	/**
	 * current progress value
	 */
	private float progress = 0.0f;

	/**
	 * last notified progress
	 */
	private int lastNotifiedProgress = 0;

	/**
	 * maximum value of progress
	 */
	private int max = 100;

	/**
	 * paint of the progress
	 */
	private Paint progressPaint;

	/**
	 * paint of the background
	 */
	private Paint backgroundPaint = null;

	/**
	 * background bar shader
	 */
	private Shader backgroundShader;

	/**
	 * progress bar shader
	 */
	private Shader progressShader;

	/**
	 * indicate it is dragging or not
	 */
	private boolean dragging = false;

	/**
	 * action handler
	 */
	private SeekListener seekListener;
	/**
	 * indicate touch event enabled or not
	 */
	private boolean touchEnabled = true;
	

	public MySeekBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySeekBar(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		progressPaint = new Paint();
		backgroundPaint = new Paint();
		// The gradient runs top to bottom over the first 20 pixels, and CLAMP extends the end
		// color below that, so a taller track is a flat color past y 20.
		backgroundShader = new LinearGradient(0f, 0f, 0f, 20, new int[] {
				Color.argb(0xff, 0x20, 0x20, 0x20),
				Color.argb(0xff, 0x39, 0x39, 0x39) }, null, Shader.TileMode.CLAMP);
		
		// Applies default track colors and leaves touch enabled; this also loads the thumb bitmap
		// that onDraw needs.
		setTrackColors(Color.argb(0xff,0x47,0xB3,0xFF) , Color.argb(0xff,0x00, 0x79, 0xCE), true);
	}

	public final void setTouchEnabled(boolean enable) {
		touchEnabled = enable;
	}

	/**
	 * Reloads the thumb bitmap and rebuilds the progress gradient on each call; the touchEnable
	 * argument overwrites any earlier setTouchEnabled value.
	 */
	public final void setTrackColors(int trackColorStart, int trackColorEnd,
			boolean touchEnable) {

		thumbBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_control);

		thumbWidth = thumbBitmap.getWidth();
		thumbHeight = thumbBitmap.getHeight();

		progressShader = new LinearGradient(0f, 0f, 0f, 20, new int[] {
				trackColorStart, trackColorEnd }, null, Shader.TileMode.CLAMP);

		this.touchEnabled = touchEnable;

		progressPaint.setShader(progressShader);
		progressPaint.setAntiAlias(true);

		backgroundPaint.setShader(backgroundShader);
		backgroundPaint.setAntiAlias(true);
	}

	public final void setSeekListener(SeekListener seekListener) {
		this.seekListener = seekListener;
	}

	/**
	 * Set in onMeasure; horizontalPadding holds the track length between the two cap centers, not
	 * a margin.
	 */
	private int viewWidth;
	private int viewHeight;
	private int horizontalPadding;
	private int trackRadius;
	private int trackStartX;
	private int trackEndX;
	private int trackY;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Example: a 300 by 40 measure gives trackRadius 10, horizontalPadding 260, trackStartX 20
		// and trackEndX 280.
		trackRadius = viewHeight / 4;
		horizontalPadding = viewWidth - trackRadius * 4;
		trackStartX = (viewWidth - horizontalPadding) / 2;
		trackEndX = (viewWidth - horizontalPadding) / 2 + horizontalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.clipRect(0, 0, viewWidth, viewHeight);

		// With trackRadius 10 the track band spans y 16 to 26, and the cap circles of radius 5 are
		// centered at y 21.
		trackY = (trackRadius - 2) * 2;

		// Centers the thumb on the boundary between the filled and empty track; at progress 50 of
		// 100 in the example it centers on x 150.
		int thumbX = (int) ((viewWidth - horizontalPadding) / 2
				+ horizontalPadding * progress / max - thumbWidth / 2);
		int thumbY = trackY + trackRadius / 2 - thumbHeight / 2;

		// The left cap and filled part use progressPaint, and the empty part and right cap use
		// backgroundPaint, so the left cap keeps the progress color even at zero.
		canvas.drawCircle((viewWidth - horizontalPadding) / 2, trackY
				+ trackRadius / 2, trackRadius / 2, progressPaint);

		canvas.drawRect((viewWidth - horizontalPadding) / 2, trackY,
				(viewWidth - horizontalPadding) / 2 + horizontalPadding
						* progress / max, trackY + trackRadius, progressPaint);

		canvas.drawRect((viewWidth - horizontalPadding) / 2
				+ horizontalPadding * progress / max, trackY, (viewWidth - horizontalPadding) / 2 + horizontalPadding,
				trackY + trackRadius, backgroundPaint);

		canvas.drawCircle((viewWidth - horizontalPadding) / 2
				+ horizontalPadding, trackY + trackRadius / 2, trackRadius / 2,
				backgroundPaint);

		canvas.drawBitmap(thumbBitmap, thumbX, thumbY, progressPaint);

		// notify progress listener
		if (lastNotifiedProgress != progress) {
			// Float progress is compared with the last integer sent and then sent truncated, so
			// each change notifies once, on the next draw.
			seekListener.onPageSelected((int) progress);
			lastNotifiedProgress = (int) progress;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When touch is disabled, events are reported as handled without reaching onTouchEvent, so
		// no drag can start.
		return touchEnabled ? super.dispatchTouchEvent(event) : true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// The listener is told of the release while dragging is still true, so isDragging
			// reads true inside that callback.
			seekListener.onSeekBarBound(this);
			dragging = false;
			break;
		}

		// follow the finger on press and move
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			if (x >= trackStartX && x <= trackEndX) {
				// The arithmetic is all integer before widening, so progress is always whole: x
				// 150 in the example gives 130 * 100 / 260 = 50.
				progress = (x - trackStartX) * max / (trackEndX - trackStartX);
				postInvalidate();
			} else if (x < trackStartX) {
				// Touches left or right of the track clamp to 0 or max.
				progress = 0;
				postInvalidate();
			} else if (x > trackEndX) {
				progress = max;
				postInvalidate();
			}
		}

		return true;
	}

	public final int getProgress() {
		return (int) progress;
	}

	/**
	 * The value is stored as given and redrawn; the listener hears of it from the next onDraw, not
	 * from here.
	 */
	public final void setProgress(int progress) {
		this.progress = progress;
		this.invalidate();
	}

	public final int getMax() {
		return max;
	}

	/**
	 * Nothing is redrawn here; the new max shows on the next draw.
	 */
	public final void setMax(int max) {
		this.max = max;
	}

	public final boolean isDragging() {
		return dragging;
	}
}
