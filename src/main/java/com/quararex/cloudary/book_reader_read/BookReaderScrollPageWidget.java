package com.quararex.cloudary.book_reader_read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Scroller;

/**
 * Page-curl view. It draws the current and next page bitmaps split at a vertical fold that follows
 * touchPoint, and a Scroller animates it after release.
 */
public class BookReaderScrollPageWidget extends View implements
		OnGestureListener {

	boolean flipToPrevious;

	private int pageWidth = 480;
	private int pageHeight = 800;
	private int flipOrigin = 0;
	private int verticalDirection = 0;
	Bitmap currentPage = null;

	Bitmap nextPage = null;

	private float mTouchedDowmX = -1;
	private float mTouchedDowmY = -1;
	private float mTouchedRightX = -1;
	private float mTouchedRightY = -1;
	private boolean isAnimating = false;
	private boolean isTouched = false;
	Paint paint;

	PointF touchDelta = new PointF();
	PointF touchDownPoint = new PointF();
	PointF touchPoint = new PointF();

	float curlFactor = 1.5f;

	/**
	 * Only the last entry starts at 1, the perspective scale setValues needs for a plain affine
	 * map. drawFoldOverlay fills the rest on each draw.
	 */
	float[] mValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1f };

	/**
	 * Field initializers run before the constructor body, so this uses the 480 x 800 defaults, not
	 * w and h.
	 */
	float diagonal = (float) Math.hypot(pageWidth, pageHeight);

	/**
	 * duration in milliseconds of the flip animation.
	 */
	private final int SCROLL_DURATION = 1000;

	int backgroundColor = 0xffeeeeee;

	boolean isForward = true;

	int shadowWidth = 10;

	private Bitmap backgroundBitmap = null;

	ColorMatrixColorFilter cFilter;
	float cornerSize = 10;
	Matrix matrix;
	private PopupWindow popupWindow = null;

	private boolean ignoreNextUp = false;

	/**
	 * region from the left edge of the page up to the fold position.
	 */
	private Path mFold = new Path();

	/**
	 * region from the fold line to the right edge of the page.
	 */
	private Path mCurlEdge = new Path();

	private GestureDetector gestureDetector;

	/**
	 * Gradients are created once in order to prevent allocations during
	 * drawing.
	 */
	GradientDrawable leftShadow = new GradientDrawable(
			GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
					0x00333333, 0xb0333333 });

	{
		// Runs after leftShadow is assigned, since initializer blocks and field initializers run
		// in declaration order.
		leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	int[] shadowColors = new int[] { 0x80333333, 0x00333333 };

	GradientDrawable rightShadow = new GradientDrawable(
			GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);

	{

		rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

	}

	int[] foldShadowColors = new int[] { 0x60333333, 0x00333333 };

	/**
	 * path used to clip the left portion of the page.
	 */
	private Path mLeftClipPath = new Path();

	/**
	 * Defines which pixels of the bitmap get drawn to the screen.
	 */
	private Path pageBoundsPath;

	public BookReaderScrollPageWidget(Context context, int w, int h) {
		super(context);

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(new float[]{0.55f, 0, 0, 0, 80, 0, 0.55f, 0, 0, 80, 0, 0, 0.55f, 0, 80, 0, 0, 0, 0.2f, 0});
		cFilter = new ColorMatrixColorFilter(cMatrix);

		this.matrix = new Matrix();

		scroller = new Scroller(getContext());

		touchPoint.x = 0.01f;
		touchPoint.y = 0.01f;

		this.pageWidth = w;
		this.pageHeight = h;

		// Corner size scales with width: 8 px at 480, 12 px at 720. pageBoundsPath leaves out a
		// strip of that width along the right edge.
		cornerSize = ((float) this.pageWidth * 8.0f) / 480.0f;

		pageBoundsPath = new Path();
		pageBoundsPath.reset();
		pageBoundsPath.moveTo(0, 0);
		pageBoundsPath.lineTo(0, pageHeight);
		pageBoundsPath.lineTo(pageWidth - cornerSize, pageHeight);
		pageBoundsPath.lineTo(pageWidth - cornerSize, 0);
		pageBoundsPath.close();

		// One eighth of the width: 60 px for 480.
		shadowWidth = w >> 3;

		gestureDetector = new GestureDetector(this);

	}

	/**
	 * this method is called during drawing to draw everything on the left side
	 * of the fold. The Path fields are reused in order to prevent allocations
	 * during drawing.
	 * 
	 * @param canvas
	 *            the canvas to draw on
	 * @param backPage
	 *            the page drawn on the left side of the fold.
	 */
	private void drawFoldedPage(Canvas canvas, Bitmap backPage) {

		float foldX;

		// A forward flip starts with foldX = pageWidth at the down point and moves left with the
		// finger. A backward flip starts half a page left of the page edge.
		if (!isForward) {

			foldX = touchPoint.x  - touchDownPoint.x  - pageWidth / 2;

		} else {
			
			foldX = touchPoint.x  + pageWidth   - touchDownPoint.x ;
			
		}
		
		mFold.reset();
		mFold.moveTo(0f, 0f);
		mFold.lineTo(0f, pageHeight);

		mFold.lineTo(foldX, pageHeight);

		mFold.lineTo(foldX, 0);

		mFold.close();

		mLeftClipPath.reset();
		mLeftClipPath.moveTo(0, 0);
		mLeftClipPath.lineTo(0, pageHeight);
		// The clip edge lies between the fold and the right edge. With width 480 and foldX 330 it
		// is 480 - 150 / 1.5 = 380.
		mLeftClipPath.lineTo(pageWidth - (pageWidth - foldX) / curlFactor,
				pageHeight);
		mLeftClipPath.lineTo(pageWidth - (pageWidth - foldX) / curlFactor, 0);
		mLeftClipPath.close();

		// draw the page on the left side of the fold
		// clip page to mLeftClipPath
		canvas.save();
		canvas.clipPath(mLeftClipPath, Region.Op.INTERSECT);
		canvas.clipPath(pageBoundsPath, Region.Op.INTERSECT);
		canvas.drawBitmap(backPage, 0, 0, null);
		canvas.restore();

	}

	private void drawCurlShadow(Canvas canvas, Bitmap foreWard) {

		float foldX;

		if (!isForward) {

			foldX = touchPoint.x  - touchDownPoint.x  - pageWidth / 2;

		} else {
			
			foldX = touchPoint.x  + pageWidth   - touchDownPoint.x ;
			
		}

		mCurlEdge.reset();
		mCurlEdge.moveTo(pageWidth - (pageWidth - foldX) / curlFactor, 0);
		mCurlEdge.lineTo(pageWidth - (pageWidth - foldX) / curlFactor,
				pageHeight);
		mCurlEdge.lineTo(pageWidth, pageHeight);
		mCurlEdge.lineTo(pageWidth, 0);
		mCurlEdge.close();

		/**
		 * The shadow starts at the fold and extends to the right.
		 */
		int left = (int) (pageWidth - (pageWidth - foldX) / curlFactor);
		// The shadow narrows as the curl shrinks. In the example above, 100 * 60 / 480 = 12.5,
		// truncated to 12, so it spans 380..392.
		int right = left
				+ (int) ((int) ((pageWidth - foldX) / curlFactor) * (float) shadowWidth / pageWidth);

		GradientDrawable shadow = rightShadow;

		canvas.save();
		canvas.clipPath(mCurlEdge, Region.Op.INTERSECT);
		canvas.clipPath(pageBoundsPath, Region.Op.INTERSECT);
		// draw the background page.
		canvas.drawBitmap(foreWard, 0, 0, null);

		shadow.setBounds(left, 0, right, pageHeight);
		shadow.draw(canvas);
		canvas.restore();

	}

	/**
	 * this method is called during drawing to draw the mirrored backside of
	 * the page being turned, outside both the left and the right regions.
	 * 
	 * @param canvas
	 *            the canvas to draw on
	 * @param backPage
	 *            the page that is being curled.
	 */
	private void drawFoldOverlay(Canvas canvas, Bitmap backPage) {

		GradientDrawable shadow = leftShadow;

		canvas.save();

		// Taking both regions away leaves the band between the fold and the clip edge, where the
		// mirrored back of the turning page goes (DIFFERENCE: XOR clips throw from Android 9 on).
		canvas.clipPath(mFold, Region.Op.DIFFERENCE);

		canvas.clipPath(mCurlEdge, Region.Op.DIFFERENCE);

		// clip to the page boundaries

		canvas.clipPath(pageBoundsPath, Region.Op.INTERSECT);

		paint.setColorFilter(cFilter);

		// Mirrors horizontally and shifts so the bitmap's right edge lands at the clip's left
		// edge: x maps to left + pageWidth - x.
		mValues[Matrix.MSCALE_X] = -1.0f;
		mValues[Matrix.MSKEW_Y] = 0;

		mValues[Matrix.MSKEW_X] = 0;

		mValues[Matrix.MSCALE_Y] = 1.0f;

		mValues[Matrix.MTRANS_X] = canvas.getClipBounds().left + pageWidth;
		mValues[Matrix.MTRANS_Y] = canvas.getClipBounds().top;

		matrix.reset();

		matrix.setValues(mValues);

		// draw the backside of the page being turned.
		canvas.drawColor(backgroundColor);
		canvas.drawBitmap(backPage, matrix, paint);

		// Cleared so the colour filter applies only to the backside bitmap.
		paint.setColorFilter(null);

		// draw shadow over the page
		shadow.setBounds(canvas.getClipBounds().left, canvas.getClipBounds().top,
				canvas.getClipBounds().right, canvas.getClipBounds().bottom);

		shadow.draw(canvas);

		canvas.restore();

	}

	public void finishFlip() {

		// The scroller is aborted first, or computeScroll would overwrite touchPoint on the next
		// frame.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		// Moves touchPoint two page widths to the side, far beyond the page, so the next draw
		// shows the flip at its end position.
		if (flipOrigin <= 0) {

			touchPoint.x = pageWidth <<1;

		} else {

			touchPoint.x = -(pageWidth<<1);

		}

		postInvalidate();
	}

	public void decideFlipDirection(float x, float y) {

		// touches on the left part of the page flip back to the previous page

		boolean flipBack = (x < pageWidth * 2 / 3 && y < pageHeight / 3)
				|| (x < pageWidth / 3 && y > pageHeight / 3);

		if (flipBack) {

			flipToPrevious = true;
			flipOrigin = 0;

		} else {
			flipToPrevious = false;
			flipOrigin = pageWidth;

		}

	}

	public void setBackgroundImage(Bitmap background) {

		backgroundBitmap = BookReaderSlidePageWidget.scaleBitmap(background,
				pageWidth, pageHeight);

	}

	public void setPages(Bitmap currentPageBitmap, Bitmap futurePageBitmap) {
		this.currentPage = currentPageBitmap;
		this.nextPage = futurePageBitmap;
	}

	public boolean handleTouch(MotionEvent event) {

		// The gesture detector sees every event before touchPoint changes.
		gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			touchPoint.x = event.getX();

			touchPoint.y = event.getY();

			touchDelta.x = event.getX() - touchDownPoint.x;

			touchDelta.y = event.getY() - touchDownPoint.y;

			postInvalidate();

		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			touchPoint.x = event.getX();

			touchPoint.y = event.getY();

			touchDownPoint.x = touchPoint.x;

			touchDownPoint.y = touchPoint.y;

		}

		if (event.getAction() == MotionEvent.ACTION_UP) {

			// When ignoreNextUp is set, exactly one UP is swallowed and the flag clears itself; no
			// animation starts.
			if (!ignoreNextUp) {

				if (isFlipEnabled()) {
					int duration = SCROLL_DURATION;

					// Forward flips animate 2w + w/8 to the left (1020 px for 480) over 1000 ms,
					// and backward flips move the same distance right. Vertically the point ends
					// at the bottom edge when verticalDirection > 0, otherwise at y = 1.
					if (flipOrigin > 0) {

						scroller.startScroll((int) touchPoint.x,
								(int) touchPoint.y, -(pageWidth * 2 + (pageWidth >> 3)) , verticalDirection > 0 ? (int) (pageHeight - touchPoint.y)
										: (int) (1 - touchPoint.y), duration);
					} else {

						scroller.startScroll((int) touchPoint.x,
								(int) touchPoint.y, (pageWidth *2 + (pageWidth >> 3)), verticalDirection > 0 ? (int) (pageHeight - touchPoint.y)
										: (int) (1 - touchPoint.y), duration);

					}

				}

				postInvalidate();

			} else {

				ignoreNextUp = false;

			}

		}

		return true;

	}

	public boolean isFlipEnabled() {

		return true;

	}

	/**
	 * Syncs isForward with the origin chosen by decideFlipDirection and returns the new value.
	 */
	public boolean updateDirection() {

		if (flipOrigin == 0) {

			isForward = false;

			return false;

		} else {

			isForward = true;

			return true;

		}

	}

	Scroller scroller;

	@Override
	public void computeScroll() {
		super.computeScroll();

		// While the scroller runs, it drives touchPoint, so the fold follows the animation. Each
		// frame posts the next.
		if (scroller.computeScrollOffset()) {

			float curX = scroller.getCurrX();

			float curY = scroller.getCurrY();

			touchPoint.x = curX;

			touchPoint.y = curY;

			postInvalidate();

		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The background is drawn before the page check, so a widget without pages still shows it.
		if (backgroundBitmap == null) {

			canvas.drawColor(backgroundColor);

		} else {

			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
			
		}

		canvas.save();

		if ((currentPage == null) || (nextPage == null)
				|| currentPage.isRecycled() || nextPage.isRecycled()) {

			return;

		}

			// Draw order matters: the left part first, then the curl edge with its shadow, then
			// the mirrored overlay on top. Backward flips swap the roles of the two bitmaps.
			if (isForward) {

				drawFoldedPage(canvas, currentPage);

				drawCurlShadow(canvas, nextPage);

				drawFoldOverlay(canvas, currentPage);

			} else {

				drawFoldedPage(canvas, nextPage);

				drawCurlShadow(canvas, currentPage);

				drawFoldOverlay(canvas, nextPage);

			}
		
			canvas.restore();

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

		isTouched = true;

		mTouchedRightY = 801;

		invalidate();

		mTouchedDowmX = e.getX();
		mTouchedDowmY = e.getY();

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;

	}

}
