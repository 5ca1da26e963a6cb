/*
 * Turns pages of horizontally paged web views. A drag picks a direction, and animatePageView draws
 * the window into an overlay bitmap and scrolls the middle view one page width. At a chapter edge
 * it brings the MODE_FIRST or MODE_THIRD view forward when that chapter's state holds pages;
 * otherwise it seeks to that chapter and marks the turn not possible. dispatchDraw draws progress,
 * pages left, chapter title, status text and a bookmark icon over the children from a cached
 * PageInfo. Touch-down and redrawPage rebuild that cache, and prepareNextPage and finishPageTurn
 * clear it so the next draw rebuilds it.
 */
package com.quararex.cloudary.epubreader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.DensityUtil;

import java.text.DecimalFormat;

public class EpubSimplePageWidget extends EpubPageDecorator {
	
	/**
	 * Cached overlay values; null means the next dispatchDraw must rebuild them before drawing.
	 */
	private PageInfo pageInfo;
	
	public EpubSimplePageWidget(EpubBookReaderActivity activity) {
		super(activity);
	}
	
	/**
	 * Every branch that sets pageTurnable first snapshots the decor view into leftPageBitmap and
	 * shows it on pageOverlay, so the old page stays visible while views move beneath it. Forward
	 * example with contentPixelWidth 720, current page 2 and scrollX 1440: scrollBy(720*3 - 1440)
	 * is 720, which lands exactly on page 3 even if scrollX had drifted.
	 */
	@Override
	public final void animatePageView(boolean forward, EpubWebView view) {
		if (!forward) {
			// Still inside the chapter, so the view scrolls back to page current-1, computed as an
			// absolute target minus scrollX.
			if (readerController.getCurrentPage() > 0) {
				pageTurnable = true;
				crossChapter = false;
				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);
				activity.getBookView().pageOverlay.setBackgroundDrawable(new
						BitmapDrawable(leftPageBitmap));
				bringChildToFront(activity.getBookView().pageOverlay);
				int scrollX = view.getScrollX();
				view.scrollBy((int) (activity.contentPixelWidth
						* (readerController.getCurrentPage() - 1) - scrollX), 0);
			} else {
				// At page 0, crossing back needs an earlier chapter whose page state holds pages
				// (fontSize above 0).
				if (readerController.getCurrentChapterIndex() > 0) {
					if (readerController.getPrevPageState().fontSize > 0) {
						pageTurnable = true;
						crossChapter = true;
						overlayView = activity.getWindow().getDecorView();
						overlayView.draw(leftPageCanvas);
						activity.getBookView().pageOverlay.setBackgroundDrawable(new
								BitmapDrawable(leftPageBitmap));
						// Opens the previous chapter at its last page: with fontSize 5 and width
						// 720 the target is 4*720 = 2880.
						int scrollTarget = (int) ((readerController.getPrevPageState().fontSize - 1)
								* activity.contentPixelWidth);
						activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].scrollTo(scrollTarget,
								0);
						if (activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].getVisibility() == View.INVISIBLE) {
							activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].setVisibility(View.VISIBLE);
						}
						// Order matters: the neighbour is raised above the current view, then the
						// snapshot overlay is raised above both.
						bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST]);
						bringChildToFront(activity.getBookView().pageOverlay);
					} else {
						// The previous chapter isn't ready, so the reader seeks to its end (ratio
						// 1.0) instead of animating.
						readerController.seekToChapter(readerController.getCurrentChapterIndex() - 1, 1.0F);
						pageTurnable = false;
					}
				} else {
					pageTurnable = false;
				}
			}
		} else {
			// fontSize acts as the page count here: with 4 pages, forward turns are allowed from
			// pages 0 to 2.
			if (readerController.getCurrentPage() + 1 < readerController.getCurrentPageState().fontSize) {
				pageTurnable = true;
				crossChapter = false;
				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);
				activity.getBookView().pageOverlay.setBackgroundDrawable(new
						BitmapDrawable(leftPageBitmap));
				bringChildToFront(activity.getBookView().pageOverlay);
				int scrollX = view.getScrollX();
				view.scrollBy(
						(int) (activity.contentPixelWidth * (readerController.getCurrentPage() + 1) - scrollX), 0);
			} else {
				if (readerController.getCurrentChapterIndex() < readerController.getChapterCount() - 1) {
					if (readerController.getNextPageState().fontSize > 0) {
						pageTurnable = true;
						crossChapter = true;
						overlayView = activity.getWindow().getDecorView();
						overlayView.draw(leftPageCanvas);
						activity.getBookView().pageOverlay.setBackgroundDrawable(new
								BitmapDrawable(leftPageBitmap));
						// The next chapter is shown from its first page, so MODE_THIRD is reset to
						// scroll 0.
						activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].scrollTo(0, 0);
						if (activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].getVisibility() == View.INVISIBLE) {
							activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].setVisibility(View.VISIBLE);
						}
						bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD]);
						bringChildToFront(activity.getBookView().pageOverlay);
					} else {
						// The next chapter isn't ready, so the reader seeks to its start (ratio
						// 0.0) instead of animating.
						readerController.seekToChapter(readerController.getCurrentChapterIndex() + 1, 0.0F);
						pageTurnable = false;
					}
				} else {
					pageTurnable = false;
				}
			}
		}
	}
	
	/**
	 * The direction is not read; the middle view is raised only when bringToFront is false.
	 */
	@Override
	public final void animatePageTurn(boolean forward, boolean bringToFront) {
		if (!bringToFront) {
			bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
		}
	};
	
	@Override
	protected final void resetPageState() {
	}
	
	/**
	 * Every event goes to the gesture detector first. startX keeps the down position and startY
	 * the latest raw X. The method returns true unless isLocked is set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		
		gestureDetector.onTouchEvent(event);
		
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A touch marked consumed is ignored until its ACTION_UP clears the flag.
			if (touchConsumed) {
				break;
			}
			layoutPending = true;
			tapped = true;
			isLocked = false;
			animating = false;
			flinging = false;
			startX = startY = (int) event.getRawX();
			moveOffset = 0;
			// Rebuilds the overlay values so they match the page under the finger.
			updatePageInfo();
			// Puts the middle view back at savedScrollX if it was left partly scrolled.
			if (activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollX()
					!= savedScrollX) {
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].scrollTo(savedScrollX, 0);
			}
			// A touch on the right half aims forward and one on the left half aims backward; on a
			// 1080 px screen the split is at 540.
			if(startX >= activity.screenWidth / 2){
				isForward = true;
			} else {
				isForward = false;
			}
			bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchConsumed) {
				break;
			}
			// In this mode startY holds the current raw X, not a Y value.
			startY = (int)event.getRawX();
			moveOffset = startY - startX;
			if (tapped) {
				// tapped is only rechecked while it is still true, so once a move passes 10 px the
				// gesture stays a drag.
				if (Math.abs(moveOffset) < 10) { // 认为是点击事件，不翻页
					tapped = true;
				} else {
					tapped = false;
				}
			}
			// One animation starts per gesture. A left drag from a right-half touch turns forward
			// at once, but from a left-half touch it must pass 20 px before it switches to
			// forward. The backward rules mirror this: a right-half touch at 800 dragged to 825
			// turns back.
			if (!tapped && !animating) {
				if (startY < startX && isForward) {
					animating = true;
					tapped = false;
					animatePageView(isForward,
							activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
				
				} else if (startY < startX - 20 && !isForward) {
					isForward = true;
					animating = true;
					tapped = false;
					animatePageView(isForward,
							activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					
				} else if (startY > startX && !isForward) {
					
					animating = true;
					tapped = false;
					animatePageView(isForward,
							activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
				} else if (startY > startX + 20 && isForward) {
					isForward = false;
					animating = true;
					tapped = false;
					animatePageView(isForward,
							activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
				}
			}
			
			break;

		case MotionEvent.ACTION_UP:
			layoutPending = false;
			if (touchConsumed) {
				touchConsumed = false;
				break;
			}
			// Finishes the turn on release unless the touch was a tap, the view is locked or a
			// fling took over.
			if (!tapped && !isLocked && !flinging) {
				turnPage(false,true);
			} 
			break;

		}
		if (!isLocked) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Fills pageInfo from the controller. Pages left include the current page: 10 pages at page 3
	 * gives 7.
	 */
	private void updatePageInfo() {
		if (null == pageInfo) {
			pageInfo = new PageInfo(this);
		}
		int chapterIndex = readerController.getCurrentChapterIndex();
		float readRatio = readerController.computeReadRatio() * 100;
		String pagesLeft = "本章还剩" + (readerController.getCurrentPageState().fontSize
				- readerController.getCurrentPage()) + "页";

		long progressScaled = readerController.getProgressScaled();
		long endProgressScaled = readerController.getEndProgressScaled();
		
		pageInfo.hasBookmark = false;
		// Tags are read only for a chapter whose index is in range and that is downloaded. A tag
		// marks the page when it is at least getProgressScaled and below getEndProgressScaled: a
		// range of 200000 to 250000 matches 200000 but not 250000. Each tag is cast to Long.
		if (chapterIndex < readerController.getChapterCount()
				&& readerController.getChapter(chapterIndex).downloaded) {
			int bookmarkCount = readerController.getChapter(chapterIndex).tags
					.size();
			for (int i = 0; i < bookmarkCount; ++i) {
				long bookmark = (Long) readerController.getChapter(chapterIndex).tags
						.get(i);
				if ((progressScaled <= bookmark)
						&& (bookmark < endProgressScaled)) {
					pageInfo.hasBookmark = true;
					break;
				}
			}
		}

		pageInfo.chapterTitle = readerController.getChapter(chapterIndex).title;
		pageInfo.pagesLeftText = pagesLeft;
		// One decimal place: a ratio of 0.4567 becomes 45.67 and shows as 45.7%.
		DecimalFormat df = new DecimalFormat("#0.0");
		pageInfo.progressText = df.format(readRatio) + "%";
		pageInfo.batteryLevel = readerController.getProgressLevel() ;
		pageInfo.timeText = DensityUtil.formatCurrentTime();
	}

	/**
	 * Draws nothing until pageInfo exists. Progress and pages left share the bottom baseline at
	 * height - height/96, inset by the left margin on each side; a 1920 px height gives 1900.
	 */
	private void drawOverlay(Canvas canvas) {
		if (null == pageInfo) {
			return;
		}
		
		final int width = activity.screenWidth;
		final int height = activity.screenHeight;
		final int margin = activity.marginLeft;
		
		// The text size is 11 scaled by screen density, so 33 px at density 3.
		textPaint.setTextSize(11 * CloudaryApplication.screenDensity);
		
		if (readProgressEnabled) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(pageInfo.progressText,
					margin, height - height / 96, textPaint);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(pageInfo.pagesLeftText, width - margin,
					height - height / 96, textPaint);
		}
		
		if (timeAndBatteryEnabled) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			// The title and the drawBatteryStatus output share the top line when
			// timeAndBatteryEnabled is set.
			drawEllipsizedText(canvas, pageInfo.chapterTitle, 0);
			
			textPaint.setTextAlign(Paint.Align.RIGHT);
			drawBatteryStatus(canvas, pageInfo.batteryLevel,
					pageInfo.timeText, 0);
		}

		if (pageInfo.hasBookmark == true) {// 如果含有书签，则显示图标
			// The icon sits 100 px from the right edge on screens wider than 320 px and 50 px from
			// it otherwise.
			if (activity.screenWidth > 320) {
				canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 100, 0,
						null);
			} else {
				canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 50, 0,
						null);
			}
		}
	}
	
	/**
	 * Children draw first so the overlay lands on top. Nothing is added while the controller isn't
	 * readable, and a missing pageInfo is rebuilt before drawing.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (readerController.isReadable()) {
			if (pageInfo != null) {
				drawOverlay(canvas);
			} else {
				updatePageInfo();
				drawOverlay(canvas);
			}
		}
	}
	
	/**
	 * Dropping the cache makes the next draw rebuild it for the new page.
	 */
	@Override
	public final void prepareNextPage() {
		pageInfo = null;
	}
	
	@Override
	public final void releaseResources() {
	}

	/**
	 * Clears the cache and invalidates so the overlay is redrawn with the values after the turn.
	 */
	@Override
	public final void finishPageTurn() {
		pageInfo = null;
		invalidate();
	}

	/**
	 * Rebuilds the values now, then requests a redraw.
	 */
	@Override
	public final void redrawPage() {
		updatePageInfo();
		invalidate();
	}
}
