/*
 * Turns EPUB pages by sliding the topmost child sideways with the finger, then lets a Scroller
 * finish the slide, and draws each page's header and footer details. On the first real drag,
 * animatePageView puts a page view or the overlay holding the window's image on top. It also fills
 * curPageInfo for the sliding page and nextPageInfo for the page beneath. Later move events and
 * computeScroll re-lay that top child and keep its left edge in scrollOffset. dispatchDraw paints
 * nextPageInfo in place, then image strips, an edge shadow and curPageInfo shifted by
 * scrollOffset. prepareNextPage and finishPageTurn clear both caches.
 */
package com.quararex.cloudary.epubreader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.DensityUtil;

import java.text.DecimalFormat;

/**
 * <code> 根据用户手势进行翻页 class
 */
public class EpubHorizontalPageWidget extends EpubPageDecorator {

	/**
	 * curPageInfo holds details for the page that slides, drawn at scrollOffset; nextPageInfo
	 * holds details for the page that stays beneath, drawn at fixed positions.
	 */
	private PageInfo curPageInfo;
	private PageInfo nextPageInfo;

	/**
	 * Left edge of the sliding child as last laid out, reset to 0 on each new touch; drawing
	 * shifts the sliding page's extras by it.
	 */
	private int scrollOffset;
	/**
	 * Drives the slide after release; computeScroll reads its position on each frame.
	 */
	private Scroller scroller = new Scroller(getContext());

	public EpubHorizontalPageWidget(EpubBookReaderActivity activity) {
		super(activity);
	}

	/**
	 * Starts the Scroller from the finger's last x for the rest of the slide; computeScroll turns
	 * each position back into moveOffset and a layout.
	 */
	@Override
	public final void animatePageTurn(boolean isForward, boolean isTap) {
		float fromX = startY;
		float dX;

		if (!isTap) {
			if (!isForward) {
				// When the page already sits at or beyond its leftmost clamp, startX is reset to
				// the scroll's start so moveOffset restarts at 0. dX is then the distance that
				// brings the left edge to 0, where computeScroll holds it.
				if (getChildAt(getChildCount()-1).getLeft() <= -(activity.screenWidth+activity.screenWidth/20)) {
					startX = startY;
				}
				dX = Math.abs(getChildAt(getChildCount()-1).getLeft());
			} else {
				// Forward: a page still at or right of 0 gets the same reset. dX then moves its
				// left edge to -(screenWidth + screenWidth / 20), off screen together with its
				// shadow; for width 1080 and a left edge of -300 that is -834.
				if (getChildAt(getChildCount()-1).getLeft() >= 0) {
					startX = startY;
				}
				dX = -(activity.screenWidth+activity.screenWidth/20
						+ getChildAt(getChildCount()-1).getLeft());
			}
		} else {
			// With isTap the two targets are swapped: backward slides left to the off-screen
			// clamp, and forward slides until the left edge reaches 0.
			if (!isForward)
				dX = -(activity.screenWidth+activity.screenWidth/20
						+ getChildAt(getChildCount()-1).getLeft());
			else
				dX = Math.abs(getChildAt(getChildCount()-1).getLeft());
		}
		// Duration is one second per screen width of travel, so 1134 pixels on a 1080-pixel screen
		// take 1050 ms.
		int duration = (int) (Math.abs(dX) * 1000.0f / activity.screenWidth);
		scroller.startScroll((int) fromX, 0, (int) dX, 0, duration);

		// postInvalidate schedules the draw during which computeScroll reads the first Scroller
		// step.
		postInvalidate();
	}

	/**
	 * Stops a running slide so a new touch does not compete with the Scroller.
	 */
	@Override
	protected final void resetPageState() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		invalidate();
	}

	/**
	 * Runs each frame while the Scroller is active. The current x becomes startY, so moveOffset
	 * and the top child's bounds follow the animation the way onTouchEvent makes them follow the
	 * finger. Both directions keep the left edge between -(screenWidth + screenWidth / 20) and 0.
	 * With width 1080, a computed left of -1200 is held at -1134 with right -54, and a left of 30
	 * is held at 0 with right 1080.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			startY = currX;

			moveOffset = startY - startX;
			int left;
			if (!isForward) {
				// Backward: the incoming page starts one width to the left and moves right by
				// moveOffset. Forward (below): the page moves from 0 by moveOffset.
				left = -activity.screenWidth + moveOffset;
				int right = moveOffset;
				if (left < -(activity.screenWidth + activity.screenWidth / 20)) {
					left = -(activity.screenWidth + activity.screenWidth / 20);
					right = -activity.screenWidth / 20;
				}
				if (left > 0) {
					right = activity.screenWidth;
					left = 0;
				}
				getChildAt(getChildCount()-1).layout(left, 0, right, activity.screenHeight);
			} else {
				left = moveOffset;
				int right = activity.screenWidth + moveOffset;
				if (left < -(activity.screenWidth + activity.screenWidth / 20)) {
					left = -(activity.screenWidth + activity.screenWidth / 20);
					right = -activity.screenWidth / 20;
				}
				if (left > 0) {
					right = activity.screenWidth;
					left = 0;
				}
				getChildAt(getChildCount()-1).layout(left, 0, right, activity.screenHeight);
			}
			// Stored for dispatchDraw; postInvalidate keeps frames coming until
			// computeScrollOffset returns false.
			scrollOffset = left;
			postInvalidate();
		}
	}

	/**
	 * Called once per drag to set up the page that will slide and to set pageTurnable and
	 * crossChapter. Each turnable case draws the whole window into leftPageCanvas and gives
	 * leftPageBitmap to the overlay, so the overlay holds an image of the page being left.
	 */
	@Override
	public final void animatePageView(boolean isForward, EpubWebView targetView) {
		if (!isForward) {
			if (readerController.getCurrentPage() > 0) {
				// Backward within the chapter: curPageInfo describes the previous page and
				// nextPageInfo the current one, matching which page slides in and which stays.
				updateCurrentPageInfo(isForward);
				updateNextPageInfo(isForward);

				pageTurnable = true;
				crossChapter = false;

				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);

				activity.getBookView().pageOverlay
						.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

				// The target view starts fully off the left edge, is scrolled to the previous page
				// and raised, so it slides in over the page beneath. Scrolling by the difference
				// acts as an absolute scroll: page 3 at width 1000 from scroll 3000 moves by
				// -1000.
				targetView.layout(-activity.screenWidth, 0, 0, activity.screenHeight);
				int currentOffset = targetView.getScrollX();
				targetView.scrollBy((int) (activity.contentPixelWidth
						* (readerController.getCurrentPage() - 1) - currentOffset), 0);
				
				bringChildToFront(targetView);
				
			} else if (readerController.getCurrentChapterIndex() > 0) {
				if (readerController.getPrevPageState().fontSize > 0) {
					updatePageInfo(isForward);
					pageTurnable = true;
					crossChapter = true;

					overlayView = activity.getWindow().getDecorView();
					overlayView.draw(leftPageCanvas);

					activity.getBookView().pageOverlay
							.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

					// The overlay is raised first. The first page view is then laid off the left
					// edge, scrolled to the previous chapter's last page at (pages - 1) widths,
					// and raised above the overlay so it slides in.
					bringChildToFront(activity.getBookView().pageOverlay);
					activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].layout(-activity.screenWidth, 0, 0, activity.screenHeight);

					int offset = (int) ((readerController.getPrevPageState().fontSize - 1) * activity.contentPixelWidth);
					activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].scrollTo(offset, 0);
					
					bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST]);
				} else {
					// When the previous chapter has no page count yet, the controller seeks to its
					// end (1.0f) and the method reports no turnable page.
					readerController.seekToChapter(readerController.getCurrentChapterIndex() - 1, 1.0f);
					pageTurnable = false;
				}
			} else {
				pageTurnable = false;
			}

		} else {
			if ((readerController.getCurrentPage() + 1) < readerController.getCurrentPageState().fontSize) {
				updatePageInfo(isForward);

				pageTurnable = true;
				crossChapter = false;

				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);

				activity.getBookView().pageOverlay
						.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

				// Forward: the overlay with the old page's image is raised and becomes the child
				// that slides left. The target view beneath is set to full screen and scrolled to
				// the next page, so the slide reveals it.
				bringChildToFront(activity.getBookView().pageOverlay);
				targetView.layout(0, 0, activity.screenWidth, activity.screenHeight);

				int offset = targetView.getScrollX();
				targetView.scrollBy((int) (activity.contentPixelWidth
						* (readerController.getCurrentPage() + 1) - offset), 0);

				targetView.invalidate();
			} else if (readerController.getCurrentChapterIndex() < readerController.getChapterCount() - 1) {
					if (readerController.getNextPageState().fontSize > 0) {
						updatePageInfo(isForward);
						pageTurnable = true;
						crossChapter = true;

						overlayView = activity.getWindow().getDecorView();
						overlayView.draw(leftPageCanvas);

						activity.getBookView().pageOverlay
								.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

						activity
								.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].scrollTo(0, 0);
						
						// Next chapter: the third page view is scrolled to its start, placed at
						// full screen under the raised overlay, and redrawn.
						bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD]);
						bringChildToFront(activity.getBookView().pageOverlay);

						activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].layout(0, 0, activity.screenWidth, activity.screenHeight);
						activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].invalidate();
					} else {
						// When the next chapter has no page count yet, the controller seeks to its
						// start (0.0f) and no turn happens.
						readerController.seekToChapter(readerController.getCurrentChapterIndex() + 1,
								0.0f);
						pageTurnable = false;
					}
			} else {
				pageTurnable = false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event aborts any running slide and clears the drag flags.
			// updateNextPageInfo(false) then fills nextPageInfo with the current page's details,
			// the layer drawn in place.
			if (!touchConsumed) {
				// reset for new page
				scrollOffset = 0;
				layoutPending = true;
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				invalidate();
				tapped = true;
				isLocked = false;
				animating = false;
				flinging = false;
				startY = (int) ev.getRawX();
				startX = startY;
				moveOffset = 0;

				updateNextPageInfo(false);

				// A touch on the right half (x at least screenWidth / 2) guesses forward; a touch
				// on the left half guesses backward.
				if (startX >= activity.screenWidth / 2) {
					isForward = true;
				} else {
					isForward = false;
				}

				// 重置临时当前页的滚动位置
				if (activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollX() != savedScrollX) {
					activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].scrollTo(savedScrollX, 0);
				}

				// After the second page view is raised, the top child and the overlay are put back
				// at full screen if an earlier slide left them displaced.
				bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);

				// 重置目标页面的显示属性
				if (getChildAt(getChildCount()-1).getLeft() < 0)
					getChildAt(getChildCount()-1).layout(0, 0, activity.screenWidth, activity.screenHeight);

				if (activity.getBookView().pageOverlay.getLeft() < 0) {
					activity.getBookView().pageOverlay.layout(0, 0, activity.screenWidth, activity.screenHeight);
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!touchConsumed) {
				startY = (int) ev.getRawX();
				moveOffset = startY - startX;

				// The gesture stays a tap until the finger moves 10 pixels; once cleared, tapped
				// is not set again within the gesture.
				if (tapped) {
					if (Math.abs(moveOffset) < 10) {
						tapped = true;
					} else {
						tapped = false;
					}
				}

				// animatePageView runs at most once per gesture, because animating stays set until
				// the next down event. A guess is reversed only after a 20-pixel drag the other
				// way.
				if (!tapped && !animating) {
					if (startY < startX && isForward) {
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					} else if (startY < startX - 20
							&& !isForward) {
						// 向前滑动，但是出现往回拖动一定距离时，应该允许其前进
						isForward = true;
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					} else if (startY > startX && !isForward) {
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					} else if (startY > startX + 20
							&& isForward) {
						// 向后滑动，但是出现往回拖动一定距离时，应该允许其后退
						isForward = false;
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					}
				}

				// Once a turn is set up, the top child follows the finger. Backward with
				// moveOffset 300 on a 1080 screen gives bounds -780 to 300; forward with
				// moveOffset -300 gives -300 to 780. Backward clamps only the far-left limit, and
				// forward only holds the left edge at 0.
				if (!tapped && animating && pageTurnable) {
					int left;
					if (!isForward) {
						left = -activity.screenWidth + moveOffset;
						int right = moveOffset;
						if (left < -(activity.screenWidth + activity.screenWidth / 20)) {
							left = -(activity.screenWidth + activity.screenWidth / 20);
							right = -activity.screenWidth / 20;
						}
						getChildAt(getChildCount()-1).layout(left, 0, right, activity.screenHeight);

						// The child just below the moving one is invalidated so it repaints while
						// it is covered or uncovered.
						getChildAt(getChildCount()-2).invalidate();
					} else {
						left = moveOffset;
						int right = activity.screenWidth + moveOffset;
						if (left > 0) {
							right = activity.screenWidth;
							left = 0;
						}
						getChildAt(getChildCount()-1).layout(left, 0, right, activity.screenHeight);

						getChildAt(getChildCount()-2).invalidate();
					}
					scrollOffset = left;
				}

			}

			break;
		case MotionEvent.ACTION_UP:
			// A real drag that is not locked or flung finishes the turn through turnPage; a
			// consumed gesture only resets its flag.
			layoutPending = false;
			if (touchConsumed) {
				touchConsumed = false;
			} else {
				if (!tapped && !isLocked && !flinging)
					turnPage(false, true);
			}
			break;
		}

		return (!isLocked);
	}

	private void updatePageInfo(boolean isForward) {

		updateCurrentPageInfo(isForward);

		updateNextPageInfo(isForward);

	}

	/**
	 * Fills curPageInfo for the page that will slide. Forward, that is the current page; backward,
	 * it is the page before it, which may be the previous chapter's last page.
	 */
	private void updateCurrentPageInfo(boolean isForward) {
		if (curPageInfo == null) {
			curPageInfo = new PageInfo(this);
		}

		int sectionIndex = 0;
		float progress = 0;
		String remainingPages;

		long curPageStartOff = 0;
		long curPageEndOff = 0;

		if (isForward) {
			sectionIndex = readerController.getCurrentChapterIndex();
			progress = 100 * readerController.getProgress();

			remainingPages = "本章还剩"
					+ (readerController.getCurrentPageState().fontSize - readerController.getCurrentPage()) + "页";
			curPageStartOff = readerController.getProgressScaled();
			curPageEndOff = readerController.getEndProgressScaled();
		} else {
			// At page 0 the previous page is the previous chapter's last page, with exactly one
			// page left. For 8 pages its bookmark range is 875000 to 1000000 on the 10^6 scale.
			if (readerController.getCurrentPage() == 0) {
				sectionIndex = readerController.getCurrentChapterIndex() - 1;

				remainingPages = "本章还剩1页";
				curPageStartOff = (long) ((readerController.getPrevPageState().fontSize - 1)
						* 1.0f / readerController.getPrevPageState().fontSize
						* Math.pow(10, 6));
				curPageEndOff = (long) (Math.pow(10, 6));
			} else {
				sectionIndex = readerController.findPageIndexFor(readerController
						.getCurrentPageState(), readerController.getCurrentPage() - 1);

				remainingPages = "本章还剩"
						+ (readerController.getCurrentPageState().fontSize
								- readerController.getCurrentPage() + 1) + "页";
				// The previous page's range runs from (page - 1) / pages, scaled by 10^6, up to
				// the current page's start: page 3 of 10 gives 200000 up to getProgressScaled().
				// Its pages-left count is one more than the current page's.
				curPageStartOff = (long) ((readerController.getCurrentPage() - 1)
						* 1.0f / readerController.getCurrentPageState().fontSize
						* Math.pow(10, 6));
				curPageEndOff = readerController.getProgressScaled();
			}
			// One page's share of the book is the current chapter's duration divided by its page
			// count and by the book's total length, and backward progress subtracts it. For
			// example, duration 5000, 10 pages and total 100000 give 0.005, so a progress of 0.25
			// shows 24.5%.
			float pageProgress = readerController.getCurrentChapter().duration * 1.0f
					/ readerController.getCurrentPageState().fontSize
					/ readerController.getTotalLength();
			progress = (readerController.getProgress() - pageProgress) * 100;
		}

		// 检查书签坐标是否在当前页的偏移位置之间
		curPageInfo.hasBookmark = false;
		if(sectionIndex < readerController.getChapterCount()
				&& readerController.getChapter(sectionIndex).downloaded) {
			for (int i = 0, len = readerController.getChapter(sectionIndex).tags
					.size(); i < len; ++i) {
				long bookmarkStart = (Long) readerController.getChapter(sectionIndex).tags
						.get(i);
				if (curPageStartOff <= bookmarkStart
						&& bookmarkStart < curPageEndOff) {
					curPageInfo.hasBookmark = true;
					break;
				}
			}
		}
		curPageInfo.chapterTitle = readerController.getChapter(sectionIndex).title;
		curPageInfo.pagesLeftText = remainingPages;

		DecimalFormat df = new DecimalFormat("#0.0");
		curPageInfo.progressText = df.format(progress) + "%";

		curPageInfo.batteryLevel = readerController.getProgressLevel();

		curPageInfo.timeText = DensityUtil.formatCurrentTime();
	}

	/**
	 * Fills nextPageInfo for the page that stays beneath: the following page when going forward,
	 * and the current page itself when going backward.
	 */
	private void updateNextPageInfo(boolean isForward) {
		if (nextPageInfo == null) {
			nextPageInfo = new PageInfo(this);
		}

		int sectionIndex = 0;
		float progress = 0;
		String remainingPages;

		long curPageStartOff = 0;
		long curPageEndOff = 0;

		if (isForward) {
			// On the chapter's last page, the following page is the next chapter's first. Its
			// pages-left count is the whole next chapter, and its range is 0 to 10^6 / pages, for
			// example 125000 for 8 pages.
			if (readerController.getCurrentPage() == readerController.getCurrentPageState().fontSize - 1) {
				sectionIndex = readerController.getCurrentChapterIndex() + 1;

				remainingPages = "本章还剩" + readerController.getNextPageState().fontSize + "页";
				curPageStartOff = 0;
				curPageEndOff = (long) (1.0f / readerController.getNextPageState().fontSize
						* Math.pow(10, 6));
			} else {
				sectionIndex = readerController.findPageIndexFor(readerController
						.getCurrentPageState(), readerController.getCurrentPage() + 1);

				remainingPages = "本章还剩"
						+ (readerController.getCurrentPageState().fontSize
								- readerController.getCurrentPage() - 1) + "页";
				// Otherwise the range runs from the current page's end to (page + 2) / pages
				// scaled by 10^6, so page 3 of 10 ends at 500000.
				curPageStartOff = readerController.getEndProgressScaled();
				curPageEndOff = (long) ((readerController.getCurrentPage() + 2)
						* 1.0f / readerController.getCurrentPageState().fontSize
						* Math.pow(10, 6));
			}
			// Forward progress adds one page's share of the book, the same share that
			// updateCurrentPageInfo subtracts when going back.
			progress = (readerController.getCurrentChapter().duration * 1.0f
					/ readerController.getCurrentPageState().fontSize
					/ readerController.getTotalLength()
					+ readerController.getProgress()) * 100;
		} else {
			sectionIndex = readerController.getCurrentChapterIndex();
			progress = 100 * readerController.getProgress();

			remainingPages = "本章还剩"
					+ (readerController.getCurrentPageState().fontSize - readerController.getCurrentPage()) + "页";
			curPageStartOff = readerController.getProgressScaled();
			curPageEndOff = readerController.getEndProgressScaled();
		}

		// 检查书签坐标是否在当前页的偏移位置之间
		nextPageInfo.hasBookmark = false;
		if(sectionIndex >= 0
				&& sectionIndex < readerController.getChapterCount()
				&& readerController.getChapter(sectionIndex).downloaded) {
			for (int i = 0, len = readerController.getChapter(sectionIndex).tags
					.size(); i < len; ++i) {
				long bookmarkStart = (Long) readerController.getChapter(sectionIndex).tags
						.get(i);
				if (curPageStartOff <= bookmarkStart
						&& bookmarkStart < curPageEndOff) {
					nextPageInfo.hasBookmark = true;
					break;
				}
			}
		}
		nextPageInfo.chapterTitle = readerController.getChapter(sectionIndex).title;
		nextPageInfo.pagesLeftText = remainingPages;

		DecimalFormat df = new DecimalFormat("#0.0");
		nextPageInfo.progressText = df.format(progress) + "%";

		nextPageInfo.batteryLevel = readerController.getProgressLevel();

		nextPageInfo.timeText = DensityUtil.formatCurrentTime();
	}

	/**
	 * Draws curPageInfo shifted by scrollOffset so it moves with the sliding page. It draws
	 * nothing without details or a turnable page. While a touch is down, it also skips a tap, the
	 * time before animatePageView has run, and a backward turn whose scrollOffset is still 0 or
	 * more.
	 */
	private void drawPageInfo(Canvas canvas) {
		if (curPageInfo == null || !pageTurnable
				|| (layoutPending && (tapped || !animating
						|| (!isForward && !(!isForward && scrollOffset < 0))))) {
			return;
		}

		int width = activity.screenWidth;
		int height = activity.screenHeight;
		int margin = activity.marginLeft;

		textPaint.setTextSize(11 * CloudaryApplication.screenDensity);

		if (readProgressEnabled) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Each x is the fixed position plus scrollOffset, so at scrollOffset -300 the
			// right-aligned label ends 300 pixels further left.
			canvas.drawText(curPageInfo.progressText, margin + scrollOffset, height
					- height / 96, textPaint);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(curPageInfo.pagesLeftText, width + scrollOffset - margin,
					height - height / 96, textPaint);
		}

		if (timeAndBatteryEnabled) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			drawEllipsizedText(canvas, curPageInfo.chapterTitle, scrollOffset);

			textPaint.setTextAlign(Paint.Align.RIGHT);
			drawBatteryStatus(canvas, curPageInfo.batteryLevel, curPageInfo.timeText,
					scrollOffset);
		}

		if (curPageInfo.hasBookmark) {
			if (activity.screenWidth > 320) {
				canvas.drawBitmap(bookmarkIcon, scrollOffset + activity.screenWidth - 100, 0,
						null);
			} else {
				canvas.drawBitmap(bookmarkIcon, scrollOffset + activity.screenWidth - 50, 0,
						null);
			}
		}
	}

	/**
	 * Clearing both caches makes the next draw rebuild curPageInfo; nextPageInfo stays empty until
	 * a touch or turn fills it.
	 */
	@Override
	public final void prepareNextPage() {
		curPageInfo = null;
		nextPageInfo = null;
	}

	/**
	 * Does the same reset as prepareNextPage, plus an invalidate so the cleared state shows at
	 * once.
	 */
	@Override
	public final void finishPageTurn() {
		curPageInfo = null;
		nextPageInfo = null;
		invalidate();
	}

	/**
	 * Paints over the children in layers: nextPageInfo at fixed positions first, then the parts
	 * that travel with scrollOffset, so the sliding page's header and footer cover the ones
	 * beneath.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (!readerController.isReadable()) {
			return;
		} else {

			if (nextPageInfo != null) {
				if (nextPageInfo != null) {

					int width = activity.screenWidth;
					int height = activity.screenHeight;
					int margin = activity.marginLeft;

					textPaint.setTextSize(11 * CloudaryApplication.screenDensity);

					if (readProgressEnabled) {
						textPaint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(nextPageInfo.progressText, margin,
								height - height / 96, textPaint);
						textPaint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(nextPageInfo.pagesLeftText, width - margin, height
								- height / 96, textPaint);
					}

					if (timeAndBatteryEnabled) {
						textPaint.setTextAlign(Paint.Align.LEFT);
						drawEllipsizedText(canvas, nextPageInfo.chapterTitle, 0);
						textPaint.setTextAlign(Paint.Align.RIGHT);
						drawBatteryStatus(canvas, nextPageInfo.batteryLevel,
								nextPageInfo.timeText, 0);
					}

					if (nextPageInfo.hasBookmark) {
						if (activity.screenWidth > 320) {
							canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 100, 0,
									null);
						} else {
							canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 50, 0,
									null);
						}
					}
				}
			}

			// The image's top sixteenth and bottom twenty-fourth (120 and 80 pixels on a
			// 1920-pixel screen) are redrawn at scrollOffset, so the sliding page's header and
			// footer bands move with it. The conditions match drawPageInfo's, apart from its null
			// check.
			if (pageTurnable
					&& (!layoutPending || (!tapped && animating
							&& (isForward || (!isForward && scrollOffset < 0))))) {
				canvas.save();
				canvas.clipRect(scrollOffset, 0,scrollOffset + activity.screenWidth, activity.screenHeight / 16);
				canvas.drawBitmap(snapshotBitmap, scrollOffset, 0, null);
				canvas.restore();

				canvas.save();
				canvas.clipRect(scrollOffset, activity.screenHeight-activity.screenHeight / 24,
						scrollOffset + activity.screenWidth, activity.screenHeight);
				canvas.drawBitmap(snapshotBitmap, scrollOffset, 0, null);
				canvas.restore();
			}

			/** 绘制页面边缘阴影效果 */
			shadowDrawable.setBounds(scrollOffset + activity.screenWidth, 0, scrollOffset
					+ activity.screenWidth + activity.screenWidth / 20,
					activity.screenHeight);
			// The shadow just set is screenWidth / 20 wide, right of the sliding page's right
			// edge. It is drawn on every frame and lies off screen when scrollOffset is 0.
			shadowDrawable.draw(canvas);

			// When no turn has set curPageInfo, it is filled as the current page going forward.
			if (curPageInfo != null) {
				drawPageInfo(canvas);
			} else {
				updateCurrentPageInfo(true);
				drawPageInfo(canvas);
			}

		}
	}

	/**
	 * Refreshes only while the second page view's left edge is at 0; the current page's details
	 * then go into nextPageInfo, the layer drawn in place.
	 */
	@Override
	public final void redrawPage() {
		EpubWebView view;

		view = activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND];

		if (view.getLeft() == 0) {
			updateNextPageInfo(false);
			invalidate();
		}
	}

	@Override
	public final void releaseResources() {
	}
}
