/*
 * Draws the horizontal slide page turn, where one page bitmap slides over the other with a thin
 * shadow at its edge. handleSelectionTouch anchors the touch in lastPoint, follows the finger in
 * scrollPoint and keeps their difference in downPoint.x, which is the offset drawPageArea slides
 * by; it also picks the direction through atPageStart. On release, turnPage starts a Scroller and
 * computeScroll moves the offset each frame. resetTurnFlags then re-anchors the points for the
 * next gesture.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class BookReaderHorizontalPageWidgetEx extends BookReaderPageDecorator {

	private int touchSlop = 50;

	private boolean isScrolling = false;
	private Rect currentDst;
	private Rect currentSrc;
	private Rect nextDst;
	private Rect nextSrc;

	GradientDrawable shadowDrawable;

	int[] gradientColors;

	public BookReaderHorizontalPageWidgetEx(BookReaderActivity activity,
			int width, int height, Canvas pageCanvas, Canvas animateCanvas) {
		super(activity, width, height, pageCanvas, animateCanvas);
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		currentDst = new Rect();
		currentSrc = new Rect();
		nextDst = new Rect();
		nextSrc = new Rect();

		gradientColors = new int[] { 0x60111111, 0x111111 };
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				gradientColors);
		shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		setPageSize(width, height);
	}

	@Override
	protected final void drawPage(Canvas canvas, Bitmap currentPage, Bitmap nextPage) {
		if (currentPage == null || nextPage == null ||
				currentPage.isRecycled() || nextPage.isRecycled()){
			return;
		}
		// The moving bitmap is passed first: the current page when atPageStart is set, otherwise
		// the next page.
		if (atPageStart) {
			drawPageArea(canvas, currentPage, nextPage);
		} else {
			drawPageArea(canvas, nextPage, currentPage);
		}
	}

	// 绘制翻页区域
	private void drawPageArea(Canvas canvas, Bitmap one, Bitmap two) {
		Log.d("isPrePageCanDraw", "" + atChapterStart);
		Log.d("isNextPageCanDraw", "" + atChapterEnd);
		Log.d("drawPageArea:mTouch.x", "" + scrollPoint.x);
		Log.d("drawPageArea:mTouchDown.x", "" + lastPoint.x);

		// drawBitmap reads its first rect as the source, so the *Dst rects are read from and the
		// *Src rects drawn into. With pageWidth 720 and an offset of 200, columns 520–720 of the
		// moving page land at 0–200, the other page keeps 200–720 and the shadow covers 200–236.
		// The offset is forced to 0 unless atChapterStart is set.
		if (atPageStart == false) {
			if (atChapterStart == false)
				downPoint.x = 0;
			currentDst.set(pageWidth - (int) downPoint.x, 0, pageWidth,
					pageHeight);
			currentSrc.set(0, 0, (int) downPoint.x, pageHeight);
			nextDst.set((int) downPoint.x, 0, pageWidth, pageHeight);
			nextSrc.set((int) downPoint.x, 0, pageWidth, pageHeight);
			shadowDrawable.setBounds((int) downPoint.x, 0,
					(int) downPoint.x + pageWidth / 20, pageHeight);
		} else {
			// With pageWidth 720 and an offset of -200, the moving page's columns 200–720 land at
			// 0–520, the other page keeps 520–720 and the shadow covers 520–556. The offset is
			// forced to 0 unless atChapterEnd is set.
			if (atChapterEnd == false)
				downPoint.x = 0;
			currentDst.set(-(int) (downPoint.x), 0, pageWidth, pageHeight);
			currentSrc.set(0, 0, (int) (pageWidth + downPoint.x), pageHeight);
			nextDst.set(pageWidth + (int) (downPoint.x), 0, pageWidth,
					pageHeight);
			nextSrc.set(pageWidth + (int) (downPoint.x), 0, pageWidth,
					pageHeight);
			shadowDrawable.setBounds(pageWidth + (int) (downPoint.x), 0,
					pageWidth + (int) (downPoint.x)+ pageWidth / 20,
					pageHeight);
		}

		Log.d("mTouchX", "" + downPoint.x);
		canvas.save();

		if (one != null)
			canvas.drawBitmap(one, currentDst, currentSrc, null);

		if (two != null)
			canvas.drawBitmap(two, nextDst, nextSrc, null);
		if (singleTapAllowed || isScrolling)
			shadowDrawable.draw(canvas);

		canvas.restore();
	}

	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			isScrolling = true;
			this.scrollPoint.x = this.scroller.getCurrX();
			this.scrollPoint.y = this.scroller.getCurrY();
			this.downPoint.x = ((int) scrollPoint.x - (int) lastPoint.x);
			invalidate();
		} else {
			// Clearing singleTapAllowed after the animation hides the shadow, which is drawn only
			// while singleTapAllowed or isScrolling is set.
			if (isScrolling == true) {
				singleTapAllowed = false;
			}
			isScrolling = false;

		}
	}

	@Override
	protected final void turnPage(boolean toLeft) {
		// toLeft true brings downPoint.x back to 0; false carries it to -pageWidth when
		// atPageStart is set, and to +pageWidth otherwise. With pageWidth 720, an offset of -200
		// and atPageStart set, false gives -520, lasting scrollDuration × 520 / 720.
		int distance;
		if (atPageStart) {
			if (toLeft) {
				distance = -(int) (downPoint.x);
			} else {
				distance = -(int) (pageWidth + downPoint.x);
			}
		} else {
			if (toLeft) {
				distance = -(int) (downPoint.x);
			} else {
				distance = (int) (pageWidth - downPoint.x);
			}
		}

		if (distance != 0) {
			if (handlePageEdge()) {
				scroller.startScroll((int) this.scrollPoint.x, 0, distance, 0,
						scrollDuration * Math.abs(distance) / pageWidth);
			}
		}
	}

	@Override
	public final void resetTurnFlags() {
		super.resetTurnFlags();
		downPoint.x = 0;
		singleTapAllowed = false;
		// Both anchors sit at pageWidth when atPageStart is set and at 0 otherwise, so the
		// difference computeScroll takes starts at 0.
		if (atPageStart) {
			lastPoint.x = pageWidth;
			this.scrollPoint.x = lastPoint.x;
		} else {
			lastPoint.x = 0;
			this.scrollPoint.x = 0;
		}
	}

	// 手势滑动
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Left flings complete the turn when atPageStart is set and snap back otherwise. Right
		// flings snap back when atPageStart is set, and otherwise complete only above 100 px/s
		// over more than touchSlop pixels. Every other fling snaps back, and every path sets
		// tapHandled so the following ACTION_UP leaves the animation alone.
		boolean scrolled = false;
		if (velocityX < -touchSlop) {
			tapHandled = true;
			scrolled = true;
			if (atPageStart == false) {
				turnPage(true);
			} else {
				turnPage(false);
				turnPageByDirection(atPageStart);
			}
		} else if (velocityX > touchSlop) {
			if (atPageStart == true) {
				tapHandled = true;
				scrolled = true;
				turnPage(true);
			} else if (velocityX > 100
					&& Math.abs(e1.getX() - e2.getX()) > touchSlop) {
				tapHandled = true;
				scrolled = true;
				turnPage(false);
				turnPageByDirection(atPageStart);
			}
		}

		if (scrolled == false) {
			tapHandled = true;
			this.turnPage(true);
		}
		unusedFlag = false;
		invalidate();
		return true;
	}

	// 触摸控制
	@Override
	public final boolean handleSelectionTouch(MotionEvent event) {
		if (!super.handleSelectionTouch(event)) {
			// Running the detector first lets onFling set tapHandled before the ACTION_UP branch
			// reads it.
			gestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				singleTapAllowed = false;
				longPressAllowed = true;
				disablePageTurn();
				this.scrollPoint.x = (int) (event.getX());
				this.lastPoint.x = (int) (event.getX());
				BookReaderPageDecorator.sharedFlag  = true;
				downPoint.x = 0;
				
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				this.scrollPoint.x = event.getX();
				this.downPoint.x = (int) scrollPoint.x - (int) lastPoint.x;
				this.downPoint.y = (int) scrollPoint.y - (int) lastPoint.y;
				// Stays true only while the finger is within touchSlop of the anchor, and once
				// false is not re-evaluated until the next ACTION_DOWN.
				if (longPressAllowed == true) {
					double distance = Math.hypot(downPoint.x, downPoint.y);
					if (distance < touchSlop)
						longPressAllowed = true;
					else
						longPressAllowed = false;
				}
				// Runs until a branch sets singleTapAllowed. A drag in the direction atPageStart
				// already selects (left when set) enables the slide, and a rightward one also
				// enables or disables page turning by atChapterStart. A drag of more than
				// touchSlop the other way flips atPageStart and rechecks the chapter edge.
				if ((longPressAllowed == false) && (singleTapAllowed == false)) {
					if (scrollPoint.x < lastPoint.x && atPageStart==true) {
						singleTapAllowed = true;
					} else if (scrollPoint.x < lastPoint.x - touchSlop
							&& atPageStart==false) {
						atPageStart = true;
						checkChapterEdge(atPageStart);
						singleTapAllowed = true;
						unusedFlag = true;
				
					} else if (scrollPoint.x > lastPoint.x 
							&& atPageStart==false) {
						singleTapAllowed = true;
						if (atChapterStart) {
							enablePageTurn();
						} else {
							disablePageTurn();
						}
					} else if (scrollPoint.x > lastPoint.x + touchSlop
							&&atPageStart==true) {
						atPageStart = false;
						checkChapterEdge(atPageStart);
						singleTapAllowed = true;
						unusedFlag = true;
					
					}
				}
				if (singleTapAllowed) {
					if(atPageStart && (scrollPoint.x - lastPoint.x > 0)){
						downPoint.x = 0;
					}
					invalidate();
				}

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (((singleTapAllowed == true) || (tapHandled == true))
						&& (longPressAllowed == true || (tapHandled == true))) {
					tapHandled = false;
				} else {

					// turnPageIfDragged() chooses between completing the turn and snapping back.
					if (turnPageIfDragged()) {
						turnPage(false);
					} else {
						turnPage(true);
					}
					invalidate();
				}
				BookReaderPageDecorator.sharedFlag = false;
			}
		}
		return true;
	}
}
