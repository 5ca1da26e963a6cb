/*
 * Slides two page bitmaps vertically, splitting the view at a pixel offset held in downPoint.y.
 * drawPage picks the bitmap order from atPageStart, and drawPages maps a strip of each bitmap onto
 * the canvas. turnPage works out how far is left to scroll and starts the scroller, then
 * computeScroll copies each scroller position into scrollPoint and redraws until the scroll ends.
 * onFling picks the turn direction from the sign of velocityY, atPageStart and unusedFlag.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Page widget that slides pages vertically.
 */
public class BookReaderVerticalPageWidget extends BookReaderPageDecorator {
	/**
	 * The four rectangles are reused on every frame, so drawing allocates nothing.
	 */
	private Rect nextPageBottomRect = new Rect();
	private Rect pageTopRect = new Rect();
	private Rect pageBottomRect = new Rect();
	private Rect nextPageTopRect = new Rect();

	private void drawPages(Canvas canvas, Bitmap first, Bitmap second) {
		// The offset stays 0 unless the matching chapter flag is set, and then both bitmaps are
		// drawn in full.
		downPoint.y = 0;
		Log.d("isPrePageCanDraw", "" + atChapterStart);
		Log.d("isNextPageCanDraw", "" + atChapterEnd);
		Log.d("drawPageArea:mTouch.y", "" + scrollPoint.y);
		Log.d("drawPageArea:mTouchDown.y", "" + lastPoint.y);
		if (!atPageStart) {
			if (atChapterStart)
				downPoint.y = scrollPoint.y - lastPoint.y;
			// With pageHeight 800 and offset 200, rows 600 to 800 of the first bitmap fill the top
			// 200 px, and rows 0 to 600 of the second fill 200 to 800.
			pageTopRect.set(0, pageHeight - (int) downPoint.y, pageWidth, pageHeight);
			pageBottomRect.set(0, 0, pageWidth, (int) downPoint.y);
			nextPageTopRect.set(0, 0, pageWidth, (int) (pageHeight - downPoint.y));
			nextPageBottomRect.set(0, (int) downPoint.y, pageWidth, pageHeight);
		} else {
			if (atChapterEnd)
				downPoint.y = lastPoint.y - scrollPoint.y;
			// At the page start the split mirrors: the first bitmap is shifted up by the offset
			// and the second's top strip fills the bottom.
			pageTopRect.set(0, (int) downPoint.y, pageWidth, pageHeight);
			pageBottomRect.set(0, 0, pageWidth, (int) (pageHeight - downPoint.y));
			nextPageTopRect.set(0, 0, pageWidth, (int) downPoint.y);
			nextPageBottomRect.set(0, pageHeight - (int) downPoint.y, pageWidth, pageHeight);
		}

		Log.d("mTouchX", "" + downPoint.y);
		canvas.save();
		if (first != null)
			canvas.drawBitmap(first, pageTopRect, pageBottomRect, null);
		if (second != null)
			canvas.drawBitmap(second, nextPageTopRect, nextPageBottomRect, null);
		canvas.restore();
	}

	@Override
	protected final void drawPage(Canvas canvas, Bitmap before, Bitmap after) {
		// Both neighbouring pages must be live bitmaps, or the frame is skipped.
		if (before == null || after == null)
			return;
		if (before.isRecycled() || after.isRecycled())
			return;
		if (atPageStart) {
			drawPages(canvas, before, after);
		} else {
			drawPages(canvas, after, before);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset stays true while the scroll runs, and each invalidate leads to
		// another computeScroll.
		if (scroller.computeScrollOffset()) {
			scrollPoint.x = scroller.getCurrX();
			scrollPoint.y = scroller.getCurrY();
			invalidate();
		}
	}

	@Override
	protected final void turnPage(boolean forward) {
		int dy = 0;
		if (atPageStart) {
			// With lastPoint.y 500 and scrollPoint.y 300 the offset is 200; a forward turn scrolls
			// 200 and a backward turn scrolls -600 on an 800 px page.
			downPoint.y = lastPoint.y - scrollPoint.y;
			if (forward)
				dy = (int) downPoint.y;
			else
				dy = -(int) (pageHeight - downPoint.y);
		} else {
			downPoint.y = scrollPoint.y - lastPoint.y;
			if (forward)
				dy = -(int) downPoint.y;
			else
				dy = (int) (pageHeight - downPoint.y);
		}

		if (handlePageEdge()) {
			if ((atPageStart) && (!forward)) {
				// The duration scales with distance: 600 of 800 px takes three quarters of
				// scrollDuration, with integer division rounding down.
				int dt = scrollDuration * Math.abs(dy) / pageHeight;
				scroller.startScroll(0, (int) scrollPoint.y, 0, dy, dt);
			} else {
				int dt = scrollDuration * Math.abs(dy) / pageHeight;
				scroller.startScroll(0, (int) scrollPoint.y, 0, dy, dt);
			}
		}
	}

	@Override
	public final void resetTurnFlags() {
		super.resetTurnFlags();
		if (atPageStart) {
			scrollPoint.y = lastPoint.y = pageWidth;
		} else {
			scrollPoint.y = lastPoint.y = 0;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		int offsetY = 0;
		int borderSfX = pageHeight;
		int borderPgX = pageHeight;
		int diff = (int) (Math.abs(e1.getY() - e2.getY()));
		int borderX = pageHeight;
		// A negative velocityY is an upward fling; unusedFlag decides whether the running scroll
		// is aborted and the turn goes forward.
		if (velocityY < 0) {
			if (!atPageStart) {
				if (!unusedFlag) {
					turnPage(false);
					turnPageByDirection(atPageStart);
					tapHandled = true;
				} else {
					abortScroll();
					turnPage(true);
					tapHandled = true;
				}

			} else {
				tapHandled = true;
				turnPage(false);
				turnPageByDirection(atPageStart);
			}

		} else {
			if (atPageStart) {
				if (!unusedFlag) {
					turnPage(false);
					turnPageByDirection(atPageStart);
					tapHandled = true;
				} else {
					abortScroll();
					turnPage(true);
					tapHandled = true;
				}
			} else {
				tapHandled = true;
				turnPage(false);
				turnPageByDirection(atPageStart);
			}

		}

		unusedFlag = false;
		invalidate();
		return true;
	}

	/**
	 * The only constructor passes a null activity, null canvases and a zero size to the
	 * superclass.
	 */
	protected BookReaderVerticalPageWidget() {
		super(null, 0, 0, null, null);
	}
}
