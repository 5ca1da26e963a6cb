/*
 * Shows pages side by side horizontally and snaps between them with no turning animation: drawing
 * copies currentBitmap straight onto the view canvas. Touches that the superclass's selection
 * handling does not consume go to the gesture detector, then through a drag state machine.
 * ACTION_DOWN stores the start x in scrollPoint and lastPoint, ACTION_MOVE compares the live x
 * with it to pick a direction and flip atPageStart, and ACTION_UP or onFling settles the page
 * through handlePageEdge. onFling and the touch handler share tapHandled, singleTapAllowed and
 * longPressAllowed, so a fling that sets tapHandled makes a later ACTION_UP only clear it.
 */
package com.quararex.cloudary.bookreader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Page widget that swaps whole pages horizontally without a turning animation.
 */
public class BookReaderSimplePageWidgetEx extends BookReaderPageDecorator {

	@SuppressLint("NewApi")
	public BookReaderSimplePageWidgetEx(BookReaderActivity app, int width, int height, Canvas mainCanvas, Canvas bufferCanvas) {
		super(app, width, height, mainCanvas, bufferCanvas);
		// setLayerType exists only from API 11, so the call is guarded here and the NewApi lint
		// warning is suppressed.
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setPageSize(width, height);
	}

	@Override
	protected final void turnPage(boolean forward) {
		// The direction is ignored; every turn only settles the page edge.
		handlePageEdge();
	}

	@Override
	public final void resetTurnFlags() {
		super.resetTurnFlags();
		// A reset puts both x points at the page's right edge (pageWidth) when atPageStart is set,
		// otherwise at 0.
		if (atPageStart) {
			scrollPoint.x = lastPoint.x = pageWidth;
		} else {
			scrollPoint.x = lastPoint.x = 0;
		}
	}

	@Override
	protected final void drawPage(Canvas canvas, Bitmap previous, Bitmap current) {
		// Drawing a recycled bitmap throws, so nothing is drawn until a live currentBitmap exists;
		// the previous and current parameters are not read.
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			Bitmap bitmap = null;
			if (pageLayout != null) {
				pageLayout.drawPageContent(bufferCanvas, activity.getPageProvider());
			}
			
			bitmap = currentBitmap;
			canvas.save();
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.restore();
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean isScrolled = false;

		// A negative velocityX is a leftward fling; slow flings within 50 px/s either way skip
		// both branches.
		if (velocityX < -50.0f) {
			tapHandled = true;
			if (!atPageStart) {
				handlePageEdge();
				isScrolled = true;
			} else {
				handlePageEdge();
				turnPageByDirection(atPageStart);
				isScrolled = true;
			}
		} else if (velocityX > 50.0f) {
			if (atPageStart) {
				isScrolled = true;
				tapHandled = true;
				handlePageEdge();
			} else if (velocityX > 100.0f) {
				float xTemp = Math.abs(e1.getX() - e2.getX());
				if (xTemp > 50.0f) {
					tapHandled = true;
					handlePageEdge();
					turnPageByDirection(atPageStart);
					isScrolled = true;
				}
			}
		}

		// Any fling that matched no branch still marks the tap handled and settles the page.
		if (!isScrolled) {
			tapHandled = true;
			handlePageEdge();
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
				scrollPoint.x = lastPoint.x = event.getX();
				BookReaderPageDecorator.sharedFlag = true;
			}

			// Action move
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				scrollPoint.x = event.getX();
				// downPoint is reused as the absolute distance from the touch-down point; its y
				// part uses y values this handler never updates.
				downPoint.x = Math.abs(lastPoint.x - scrollPoint.x);
				downPoint.y = Math.abs(lastPoint.y - scrollPoint.y);
				if (longPressAllowed) {
					double radius = Math.hypot(downPoint.x, downPoint.y);
					// Once the finger leaves the 50 px radius the gesture counts as a drag for
					// good; for example dx 30 and dy 40 give exactly 50, which is not below 50.
					if (radius < 50) {
						longPressAllowed = true;
					} else {
						longPressAllowed = false;
					}
				}
				// A direction is decided only once per drag, because singleTapAllowed blocks this
				// block after the first match.
				if (!longPressAllowed && !singleTapAllowed) {
					if ((scrollPoint.x < lastPoint.x) && atPageStart) {
						singleTapAllowed = true;
					} else {
						// A leftward drag of more than 50 px away from the page start moves to the
						// page start and rechecks the chapter edge.
						if ((scrollPoint.x < (lastPoint.x - 50)) && !atPageStart) {
							atPageStart = true;
							checkChapterEdge(atPageStart);
							singleTapAllowed = true;
							unusedFlag = true;
						} else {
							if ((scrollPoint.x > lastPoint.x) && !atPageStart) {
								singleTapAllowed = true;
								if (atChapterStart) {
									enablePageTurn();
								} else {
									disablePageTurn();
								}
							} else {
								// A rightward drag of more than 50 px at the page start moves back
								// off it.
								if ((scrollPoint.x > lastPoint.x + 50) && atPageStart) {
									atPageStart = false;
									checkChapterEdge(atPageStart);
									singleTapAllowed = true;
									unusedFlag = true;
								}
							}
						}
					}
				}
				if (singleTapAllowed) {
					invalidate();
				}
			}

			// Action up
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (singleTapAllowed || tapHandled) {
					if (!longPressAllowed && !tapHandled) {
						if (turnPageIfDragged()) {
							handlePageEdge();
						} else {
							handlePageEdge();
						}
						invalidate();
					} else {
						// After a fling or a long press the release only clears tapHandled, so the
						// page is not settled a second time.
						tapHandled = false;
					}
				} else {
					if (turnPageIfDragged()) {
						handlePageEdge();
					} else {
						handlePageEdge();
					}
					invalidate();
				}
				// sharedFlag is static, so it is visible to every decorator instance and stays
				// true only from down to up.
				BookReaderPageDecorator.sharedFlag = false;
			}
		}
		return true;
	}

}
