/*
 * Turns EPUB pages with a cross-fade and draws a header and footer of page details over the page
 * views: chapter title, progress, pages left, battery and time, and a bookmark mark. The first
 * real drag in onTouchEvent picks a direction and calls animatePageView once. That call paints an
 * image of the window onto the overlay and scrolls or swaps the page view beneath it.
 * animatePageTurn then fades the overlay out and the second page view in. pageInfo caches the
 * drawn details: dispatchDraw fills it when it is empty, and prepareNextPage and finishPageTurn
 * clear it so the next draw recomputes it from the reader controller.
 */
package com.quararex.cloudary.epubreader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;

import java.text.DecimalFormat;

public class EpubFadeInOutPageWidget extends EpubPageDecorator {

	/**
	 * Cached details for the page now shown; null means dispatchDraw must rebuild them from the
	 * reader controller before drawing.
	 */
	private PageInfo pageInfo;

	public EpubFadeInOutPageWidget(EpubBookReaderActivity activity) {
		super(activity);
	}

	/**
	 * Only a drag-completed turn animates, so a tap leaves every view as it is. The overlay
	 * holding the old page's image fades out while the second page view fades in, and the second
	 * view is then raised above the overlay.
	 */
	@Override
	public final void animatePageTurn(boolean isForward, boolean isTap) {

		if (!isTap) {
			Animation outAnim = AnimationUtils.loadAnimation(activity,
					R.anim.epub_fade_out);
			Animation inAnim = AnimationUtils.loadAnimation(activity,
					R.anim.epub_fade_in);

			activity.getBookView().pageOverlay.startAnimation(outAnim);
			activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].startAnimation(inAnim);
			bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
		}
	}

	/**
	 * Clears any fade still set on the overlay and the second page view, so a new touch starts
	 * from views with no pending animation.
	 */
	@Override
	protected final void resetPageState() {
		activity.getBookView().pageOverlay.setAnimation(null);
		activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].setAnimation(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event before the drag logic below runs.
		gestureDetector.onTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event starts a fresh gesture: flags are cleared, the details are rebuilt for
			// the page under the finger, and the second page view returns to its saved scroll
			// position.
			if (!touchConsumed) {
				layoutPending = true;
				resetPageState();
				tapped = true;
				isLocked = false;
				animating = false;
				flinging = false;
				// Despite its name, startY tracks the current raw X. startX keeps the down X, so
				// moveOffset starts at 0.
				startY = (int) ev.getRawX();
				startX = startY;
				moveOffset = 0;
				refreshPageInfo();
				// 重置临时当前页的滚动位置
				if (activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollX() != savedScrollX) {
					activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].scrollTo(savedScrollX, 0);
				}

				// Hides the children third and fourth from the top when they are visible;
				// getChildAt returns null for an index outside the child list, which the null
				// checks cover on small child counts.
				if (getChildAt(getChildCount() - 3) != null
						&& getChildAt(getChildCount() - 3).getVisibility() == View.VISIBLE) {
					getChildAt(getChildCount() - 3).setVisibility(View.INVISIBLE);
				}
				if (getChildAt(getChildCount() - 4) != null
						&& getChildAt(getChildCount() - 4).getVisibility() == View.VISIBLE) {
					getChildAt(getChildCount() - 4).setVisibility(View.INVISIBLE);
				}

				// The half of the screen touched gives the first guess at direction: on a
				// 1080-pixel-wide screen, a down at x 540 or more means forward and anything less
				// means backward.
				if (startX >= activity.screenWidth / 2) {
					isForward = true;
				} else {
					isForward = false;
				}
				bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!touchConsumed) {
				startY = (int) ev.getRawX();
				// Signed drag distance since the down event; it is negative when the finger has
				// moved left.
				moveOffset = startY - startX;

				// A gesture stays a tap only while it has moved less than 10 pixels. Once tapped
				// is false it is never set back within this gesture, because this branch runs only
				// while it is true.
				if (tapped) {
					if (Math.abs(moveOffset) < 10) {
						tapped = true;
					} else {
						tapped = false;
					}
				}

				// animatePageView runs at most once per gesture, because animating is set before
				// each call and is cleared only by the next down event. A drag that matches the
				// guess confirms it at once, but reversing the guess needs 20 pixels. For example,
				// a down at x 300 (backward) turns forward only once the finger passes x 279.
				if (!tapped && !animating) {
					if (startY < startX && isForward) {
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					} else if (startY < startX - 20 && !isForward) {
						// 向前滑动，但是出现往回拖动一定距离时，应该允许其前进
						isForward = true;
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					} else if (startY > startX && !isForward) {
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					} else if (startY > startX + 20 && isForward) {
						// 向后滑动，但是出现往回拖动一定距离时，应该允许其后退
						isForward = false;
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The up event ends the drag. A consumed gesture only clears its flag; a real drag
			// that was not locked or flung finishes the turn through turnPage.
			layoutPending = false;
			if (touchConsumed) {
				touchConsumed = false;
			} else {
				if (!tapped && !isLocked && !flinging)
					turnPage(false, true);
			}
			break;
		}

		// Returning false while locked reports to the framework that this view did not handle the
		// event.
		return (!isLocked);
	}

	/**
	 * Rebuilds pageInfo from the reader controller's current position, reusing the same object
	 * once it has been created.
	 */
	private void refreshPageInfo() {
		if (pageInfo == null) {
			pageInfo = new PageInfo(this);
		}

		int sectionIndex = readerController.getCurrentChapterIndex();
		float progress = 100 * readerController.getProgress();
		// fontSize of the current page state serves here as the chapter's page count, so page
		// index 3 of 10 gives 7 pages left.
		String remainingPages = "本章还剩"
				+ (readerController.getCurrentPageState().fontSize - readerController.getCurrentPage()) + "页";

		// Start and end of the visible page, in the units that the chapter's bookmark tags are
		// compared in below.
		long curPageStartOff = readerController.getProgressScaled();
		long curPageEndOff = readerController.getEndProgressScaled();

		// 检查书签坐标是否在当前页的偏移位置之间
		pageInfo.hasBookmark = false;
		// Tags are read only for a chapter inside the chapter count that is downloaded. The range
		// is half-open: a tag at the page's start offset counts, but one at its end offset belongs
		// to the next page.
		if(sectionIndex < readerController.getChapterCount()
				&& readerController.getChapter(sectionIndex).downloaded) {
			for (int i = 0, len = readerController.getChapter(sectionIndex).tags
					.size(); i < len; ++i) {
				long bookmarkStart = (Long) readerController.getChapter(sectionIndex).tags
						.get(i);
				if (curPageStartOff <= bookmarkStart
						&& bookmarkStart < curPageEndOff) {
					pageInfo.hasBookmark = true;
					break;
				}
			}
		}
		pageInfo.chapterTitle = readerController.getChapter(sectionIndex).title;
		pageInfo.pagesLeftText = remainingPages;

		// Keeps one decimal and at least one integer digit: a progress of 0.1234 becomes 12.34 and
		// prints as 12.3%.
		DecimalFormat df = new DecimalFormat("#0.0");
		pageInfo.progressText = df.format(progress) + "%";

		pageInfo.batteryLevel = readerController.getProgressLevel();

		pageInfo.timeText = DensityUtil.formatCurrentTime();

	}

	/**
	 * Draws the cached details at fixed screen positions; when pageInfo is null it draws nothing.
	 */
	private void drawPageInfo(Canvas canvas) {
		if (pageInfo != null) {
			int width = activity.screenWidth;
			int height = activity.screenHeight;
			int margin = activity.marginLeft;

			// Text size is 11 scaled by screenDensity, for example 22 pixels when screenDensity is
			// 2.
			textPaint.setTextSize(11 * CloudaryApplication.screenDensity);

			if (readProgressEnabled) {
				textPaint.setTextAlign(Paint.Align.LEFT);
				// The baseline sits one ninety-sixth of the screen height above the bottom, which
				// is 1900 on a 1920-pixel screen. Progress is left-aligned at the margin and pages
				// left is right-aligned at the opposite margin.
				canvas.drawText(pageInfo.progressText, margin, height - height / 96,
						textPaint);
				textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(pageInfo.pagesLeftText, width - margin,
						height - height / 96, textPaint);
			}

			if (timeAndBatteryEnabled) {
				textPaint.setTextAlign(Paint.Align.LEFT);
				drawEllipsizedText(canvas, pageInfo.chapterTitle, 0);

				textPaint.setTextAlign(Paint.Align.RIGHT);
				drawBatteryStatus(canvas, pageInfo.batteryLevel, pageInfo.timeText, 0);
			}

			if (pageInfo.hasBookmark) {
				// The bookmark bitmap is drawn 100 pixels from the right edge on screens wider
				// than 320 pixels, and 50 pixels from it otherwise.
				if (activity.screenWidth > 320) {
					canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 100, 0, null);
				} else {
					canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 50, 0, null);
				}
			}
		}
	}

	/**
	 * Dropping the cache makes dispatchDraw rebuild the details for whichever page is current at
	 * the next draw.
	 */
	@Override
	public final void prepareNextPage() {
		pageInfo = null;
	}

	/**
	 * Does the same reset as prepareNextPage, plus an invalidate so the new page's details appear
	 * at once.
	 */
	@Override
	public final void finishPageTurn() {
		pageInfo = null;
		invalidate();
	}

	/**
	 * Sets up a turn in one direction and sets pageTurnable and crossChapter. Each turnable case
	 * first draws the whole window into leftPageCanvas and puts leftPageBitmap behind the overlay,
	 * so the overlay shows the old page while the views beneath it change.
	 */
	@Override
	public final void animatePageView(boolean isForward, EpubWebView targetView) {
		if (!isForward) {
			if (readerController.getCurrentPage() > 0) {
				pageTurnable = true;
				crossChapter = false;

				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);

				activity.getBookView().pageOverlay
						.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));
				bringChildToFront(activity.getBookView().pageOverlay);

				// Scrolling by the difference from the current scroll acts as an absolute scroll
				// to the previous page. With contentPixelWidth 1000, page 3 and scroll 3000, it
				// moves by -1000 to 2000.
				int offset = targetView.getScrollX();
				targetView.scrollBy((int) (activity.contentPixelWidth
						* (readerController.getCurrentPage() - 1) - offset), 0);
			} else if (readerController.getCurrentChapterIndex() > 0) {
				if (readerController.getPrevPageState().fontSize > 0) {
					pageTurnable = true;
					crossChapter = true;

					overlayView = activity.getWindow().getDecorView();
					overlayView.draw(leftPageCanvas);

					activity.getBookView().pageOverlay
							.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

					// The previous chapter's last page starts at (pages - 1) widths, for example
					// 7000 for an 8-page chapter at width 1000; the first page view shows it.
					int targetPosition = (int) ((readerController.getPrevPageState().fontSize - 1) * activity.contentPixelWidth);

					activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].scrollTo(targetPosition, 0);
					
					if (activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].getVisibility() == View.INVISIBLE)
						activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].setVisibility(View.VISIBLE);

					// Raising the first page view and then the overlay keeps the old page's image
					// above the newly shown page.
					bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST]);
					bringChildToFront(activity.getBookView().pageOverlay);
				} else {
					// When the previous chapter has no page count yet, the controller seeks to its
					// end (1.0f) and no animated turn happens.
					readerController.seekToChapter(readerController.getCurrentChapterIndex() - 1, 1.0f);
					pageTurnable = false;
				}
			} else {
				pageTurnable = false;
			}

		} else {
			// A forward turn stays within the chapter while the next index is below the page
			// count, that is from pages 0 to 8 of a 10-page chapter.
			if ((readerController.getCurrentPage() + 1) < readerController.getCurrentPageState().fontSize) {
				pageTurnable = true;
				crossChapter = false;

				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);

				activity.getBookView().pageOverlay
						.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));
				bringChildToFront(activity.getBookView().pageOverlay);
				
				int offset = targetView.getScrollX();
				targetView.scrollBy((int) (activity.contentPixelWidth
						* (readerController.getCurrentPage() + 1) - offset), 0);
			} else if (readerController.getCurrentChapterIndex() < readerController.getChapterCount() - 1) {
					if (readerController.getNextPageState().fontSize > 0) {
						pageTurnable = true;
						crossChapter = true;

						overlayView = activity.getWindow().getDecorView();
						overlayView.draw(leftPageCanvas);

						activity.getBookView().pageOverlay
								.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

						// The third page view shows the next chapter from its start.
						activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].scrollTo(0, 0);

						if (activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].getVisibility() == View.INVISIBLE)
							activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].setVisibility(View.VISIBLE);
						
						bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD]);
						bringChildToFront(activity.getBookView().pageOverlay);
					} else {
						// When the next chapter has no page count yet, the controller seeks to its
						// start (0.0f) without animating.
						readerController.seekToChapter(readerController.getCurrentChapterIndex() + 1,
								0.0f);
						pageTurnable = false;
					}
			} else {
				pageTurnable = false;
			}
		}
	}

	/**
	 * Draws the children first so the page details land on top of them; nothing is drawn over a
	 * book that is not readable.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (!readerController.isReadable()) {
			return;
		} else {
			if (pageInfo != null) {
				drawPageInfo(canvas);
			} else {
				refreshPageInfo();
				drawPageInfo(canvas);
			}
		}
	}

	/**
	 * Rebuilds the details at once rather than waiting for a cleared cache, then redraws.
	 */
	@Override
	public final void redrawPage() {
		refreshPageInfo();
		invalidate();
	}

	@Override
	public final void releaseResources() {
	}
}
