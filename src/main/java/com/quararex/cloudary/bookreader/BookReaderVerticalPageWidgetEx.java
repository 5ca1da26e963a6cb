/*
 * Slides pages vertically and follows the finger while dragging, using the same strip drawing and
 * scroller-driven turns as the non-drag vertical widget, plus its own touch handling. Touches the
 * superclass's selection handling does not consume go to the gesture detector and then to a state
 * machine on the y axis. ACTION_DOWN records the start y, ACTION_MOVE picks a direction once the
 * finger leaves a 50 px radius and may flip atPageStart, and ACTION_UP or onFling calls turnPage,
 * which starts the scroller that computeScroll replays into scrollPoint. tapHandled,
 * singleTapAllowed, longPressAllowed and unusedFlag carry state between these handlers.
 */
package com.quararex.cloudary.bookreader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Page widget that slides pages vertically, following the finger while dragging.
 */
public class BookReaderVerticalPageWidgetEx extends BookReaderPageDecorator {
	private Rect pageTopRect, pageBottomRect, nextPageTopRect, nextPageBottomRect;

	@SuppressLint("NewApi")
	public BookReaderVerticalPageWidgetEx(BookReaderActivity app, int width, int height, Canvas mainCanvas, Canvas bufferCanvas) {
		super(app, width, height, mainCanvas, bufferCanvas);
		if (Build.VERSION.SDK_INT >= 11) {
			// setLayerType exists only from API 11, so the call is guarded here and the NewApi
			// lint warning is suppressed.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		pageTopRect = new Rect();
		pageBottomRect = new Rect();
		nextPageTopRect = new Rect();
		nextPageBottomRect = new Rect();
		setPageSize(width, height);
	}

	/**
	 * The split offset in downPoint.y is nonzero only when the matching chapter flag is set; with
	 * pageHeight 800 and offset 200, the top 200 px show the bottom of one bitmap and the rest
	 * shows the top 600 rows of the other.
	 */
	private void drawPages(Canvas canvas, Bitmap before, Bitmap after) {
		downPoint.y = 0;
		Log.d("isPrePageCanDraw", "" + atChapterStart);
		Log.d("isNextPageCanDraw", "" + atChapterEnd);
		Log.d("drawPageArea:mTouch.y", "" + scrollPoint.y);
		Log.d("drawPageArea:mTouchDown.y", "" + lastPoint.y);
		if (!atPageStart) {
			if (atChapterStart)
				downPoint.y = scrollPoint.y - lastPoint.y;
			pageTopRect.set(0, pageHeight - (int) downPoint.y, pageWidth, pageHeight);
			pageBottomRect.set(0, 0, pageWidth, (int) downPoint.y);
			nextPageTopRect.set(0, 0, pageWidth, (int) (pageHeight - downPoint.y));
			nextPageBottomRect.set(0, (int) downPoint.y, pageWidth, pageHeight);
		} else {
			if (atChapterEnd)
				downPoint.y = lastPoint.y - scrollPoint.y;
			pageTopRect.set(0, (int) downPoint.y, pageWidth, pageHeight);
			pageBottomRect.set(0, 0, pageWidth, (int) (pageHeight - downPoint.y));
			nextPageTopRect.set(0, 0, pageWidth, (int) downPoint.y);
			nextPageBottomRect.set(0, pageHeight - (int) downPoint.y, pageWidth, pageHeight);
		}

		Log.d("mTouchX", "" + downPoint.y);

		canvas.save();
		if (before != null) {
			canvas.drawBitmap(before, pageTopRect, pageBottomRect, null);
		}
		if (after != null) {
			canvas.drawBitmap(after, nextPageTopRect, nextPageBottomRect, null);
		}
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
			// The offset is how far the finger has moved; a forward turn scrolls that distance,
			// and a backward turn scrolls the rest of the page in the other direction.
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
				// The duration is scrollDuration scaled by the share of pageHeight travelled, so a
				// 200 px move on an 800 px page takes a quarter of it.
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
		boolean isScrolled = false;

		// Upward flings faster than 50 px/s always turn the page; a downward fling away from the
		// page start must be faster than 100 px/s and travel over 50 px.
		if (velocityY < -50.0f) {
			this.tapHandled = true;
			if (!this.atPageStart) {
				turnPage(true);
				isScrolled = true;
			} else {
				this.turnPage(false);
				this.turnPageByDirection(this.atPageStart);
				isScrolled = true;
			}
		} else {
			if (velocityY > 50.0f) {
				if (this.atPageStart) {
					isScrolled = true;
					this.tapHandled = true;
					this.turnPage(true);
				} else {
					if (velocityY > 100.0f) {
						float xTemp = Math.abs(e1.getY() - e2.getY());
						if (xTemp > 50.0f) {
							this.tapHandled = true;
							this.turnPage(false);
							this.turnPageByDirection(this.atPageStart);
							isScrolled = true;
						}
					}
				}
			}
		}
		// Flings that match no branch, such as 30 px/s, still turn the page forward.
		if (!isScrolled) {
			this.tapHandled = true;
			turnPage(true);
		}

		unusedFlag = false;
		invalidate();
		return true;
	}

	@Override
	public final boolean handleSelectionTouch(MotionEvent event) {
		boolean consumed = super.handleSelectionTouch(event);
		if (!consumed) {
			this.gestureDetector.onTouchEvent(event);

			// Action down
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Each new gesture starts as a possible long press, with no direction chosen yet.
				singleTapAllowed = false;
				longPressAllowed = true;
				disablePageTurn();
				scrollPoint.y = lastPoint.y = event.getY();
				BookReaderPageDecorator.sharedFlag = true;
			}

			// Action move
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				scrollPoint.y = event.getY();
				// The radius mixes vertical travel with an x distance built from points this
				// handler does not update.
				downPoint.x = Math.abs(lastPoint.x - scrollPoint.x);
				downPoint.y = Math.abs(lastPoint.y - scrollPoint.y);
				if (longPressAllowed) {
					double radius = Math.hypot(downPoint.x, downPoint.y);
					// Once travel reaches 50 px the gesture counts as a drag for good, because the
					// check runs only while longPressAllowed is still true.
					if (radius < 50) {
						longPressAllowed = true;
					} else {
						longPressAllowed = false;
					}
				}
				// A direction is decided only once per drag, because setting singleTapAllowed
				// stops later moves from re-entering this block.
				if (!longPressAllowed && !singleTapAllowed) {
					if ((scrollPoint.y < lastPoint.y) && atPageStart) {
						singleTapAllowed = true;
					} else {
						// An upward drag of more than 50 px away from the page start switches to
						// the page start and sets unusedFlag, which onFling checks.
						if ((scrollPoint.y < (lastPoint.y - 50)) && !atPageStart) {
							atPageStart = true;
							checkChapterEdge(atPageStart);
							singleTapAllowed = true;
							unusedFlag = true;
						} else {
							// A downward drag away from the page start allows a page turn only at
							// the chapter start.
							if ((scrollPoint.y > lastPoint.y) && !atPageStart) {
								singleTapAllowed = true;
								if (atChapterStart) {
									enablePageTurn();
								} else {
									disablePageTurn();
								}
							} else {
								if ((scrollPoint.y > lastPoint.y + 50) && atPageStart) {
									atPageStart = false;
									checkChapterEdge(atPageStart);
									singleTapAllowed = true;
									unusedFlag = true;
								}
							}
						}
					}
				}
				// Moves redraw only after a direction is chosen, so small jitters inside the
				// long-press radius draw nothing.
				if (singleTapAllowed) {
					invalidate();
				}
			}

			// Action up
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (singleTapAllowed || tapHandled) {
					if (!longPressAllowed && !tapHandled) {
						// turnPageIfDragged picks a backward turn when true; otherwise the page
						// turns forward.
						if (turnPageIfDragged()) {
							this.turnPage(false);
						} else {
							this.turnPage(true);
						}
						invalidate();
					} else {
						// After a fling or a long press the release only clears tapHandled, so the
						// page is not turned twice.
						tapHandled = false;
					}
				} else {
					if (turnPageIfDragged()) {
						this.turnPage(false);
					} else {
						this.turnPage(true);
					}
					invalidate();
				}
				// sharedFlag is static and stays true only from down to up of a gesture.
				BookReaderPageDecorator.sharedFlag = false;
			}
		}
		return true;
	}
}
