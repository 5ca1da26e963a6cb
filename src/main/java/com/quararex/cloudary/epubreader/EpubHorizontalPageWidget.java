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
	 * curPageInfo moves with the sliding top page by scrollOffset. nextPageInfo is drawn unshifted
	 * for the page lying beneath.
	 */
	private PageInfo curPageInfo;
	private PageInfo nextPageInfo;

	/**
	 * Left edge of the topmost child. It is 0 at rest, negative while slid left, and at least
	 * -(screenWidth + screenWidth/20).
	 */
	private int scrollOffset;
	private Scroller scroller = new Scroller(getContext());

	public EpubHorizontalPageWidget(EpubBookReaderActivity activity) {
		super(activity);
	}

	/**
	 * Lets the Scroller carry the top page the rest of the way. The far-left stop is -(screenWidth
	 * + screenWidth/20), so the edge shadow also leaves the screen: 480 wide gives -504.
	 */
	@Override
	public final void animatePageTurn(boolean isForward, boolean isTap) {
		float fromX = startY;
		float dX;

		if (!isTap) {
			if (!isForward) {
				if (getChildAt(getChildCount()-1).getLeft() <= -(activity.screenWidth+activity.screenWidth/20)) {
					startX = startY;
				}
				dX = Math.abs(getChildAt(getChildCount()-1).getLeft());
			} else {
				if (getChildAt(getChildCount()-1).getLeft() >= 0) {
					startX = startY;
				}
				dX = -(activity.screenWidth+activity.screenWidth/20
						+ getChildAt(getChildCount()-1).getLeft());
			}
		} else {
			if (!isForward)
				dX = -(activity.screenWidth+activity.screenWidth/20
						+ getChildAt(getChildCount()-1).getLeft());
			else
				dX = Math.abs(getChildAt(getChildCount()-1).getLeft());
		}
		// A full screen width takes one second. On a 480 px screen, dX = -504 runs 1050 ms.
		int duration = (int) (Math.abs(dX) * 1000.0f / activity.screenWidth);
		// The scroll starts at the finger's X, so computeScroll can treat getCurrX as a continuing
		// finger position.
		scroller.startScroll((int) fromX, 0, (int) dX, 0, duration);

		postInvalidate();
	}

	@Override
	protected final void resetPageState() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			startY = currX;

			lastOffset = startY - startX;
			int left;
			if (!isForward) {
				left = -activity.screenWidth + lastOffset;
				int right = lastOffset;
				if (left < -(activity.screenWidth + activity.screenWidth / 20)) {
					left = -(activity.screenWidth + activity.screenWidth / 20);
					// When pinned at the far-left stop, right = -screenWidth/20 keeps the width at
					// screenWidth.
					right = -activity.screenWidth / 20;
				}
				if (left > 0) {
					right = activity.screenWidth;
					left = 0;
				}
				getChildAt(getChildCount()-1).layout(left, 0, right, activity.screenHeight);
			} else {
				left = lastOffset;
				int right = activity.screenWidth + lastOffset;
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
			scrollOffset = left;
			postInvalidate();
		}
	}

	@Override
	public final void animatePageView(boolean isForward, EpubWebView targetView) {
		if (!isForward) {
			if (readerController.getPageIndex() > 0) {
				updateCurrentPageInfo(isForward);
				updateNextPageInfo(isForward);

				pageTurnable = true;
				crossChapter = false;

				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);

				activity.getPageViews().snapshotView
						.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

				targetView.layout(-activity.screenWidth, 0, 0, activity.screenHeight);
				int currentOffset = targetView.getScrollX();
				// Same as scrollTo(pageWidth * (pageIndex - 1)) on the current web view.
				targetView.scrollBy((int) (activity.pageWidth
						* (readerController.getPageIndex() - 1) - currentOffset), 0);
				
				bringChildToFront(targetView);
				
			} else if (readerController.getChapterIndex() > 0) {
				if (readerController.getPreviousPagination().pageCount > 0) {
					updatePageInfo(isForward);
					pageTurnable = true;
					crossChapter = true;

					overlayView = activity.getWindow().getDecorView();
					overlayView.draw(leftPageCanvas);

					activity.getPageViews().snapshotView
							.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

					bringChildToFront(activity.getPageViews().snapshotView);
					activity.getPageViews().webViews[EpubBookReaderActivity.PREVIOUS_PAGE].layout(-activity.screenWidth, 0, 0, activity.screenHeight);

					int offset = (int) ((readerController.getPreviousPagination().pageCount - 1) * activity.pageWidth);
					activity.getPageViews().webViews[EpubBookReaderActivity.PREVIOUS_PAGE].scrollTo(offset, 0);
					
					bringChildToFront(activity.getPageViews().webViews[EpubBookReaderActivity.PREVIOUS_PAGE]);
				} else {
					readerController.loadChapter(readerController.getChapterIndex() - 1, 1.0f);
					pageTurnable = false;
				}
			} else {
				pageTurnable = false;
			}

		} else {
			if ((readerController.getPageIndex() + 1) < readerController.getCurrentPagination().pageCount) {
				updatePageInfo(isForward);

				pageTurnable = true;
				crossChapter = false;

				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);

				activity.getPageViews().snapshotView
						.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

				bringChildToFront(activity.getPageViews().snapshotView);
				targetView.layout(0, 0, activity.screenWidth, activity.screenHeight);

				int offset = targetView.getScrollX();
				targetView.scrollBy((int) (activity.pageWidth
						* (readerController.getPageIndex() + 1) - offset), 0);

				targetView.invalidate();
			} else if (readerController.getChapterIndex() < readerController.getChapterCount() - 1) {
					if (readerController.getNextPagination().pageCount > 0) {
						updatePageInfo(isForward);
						pageTurnable = true;
						crossChapter = true;

						overlayView = activity.getWindow().getDecorView();
						overlayView.draw(leftPageCanvas);

						activity.getPageViews().snapshotView
								.setBackgroundDrawable(new BitmapDrawable(leftPageBitmap));

						activity
								.getPageViews().webViews[EpubBookReaderActivity.NEXT_PAGE].scrollTo(0, 0);
						
						bringChildToFront(activity.getPageViews().webViews[EpubBookReaderActivity.NEXT_PAGE]);
						bringChildToFront(activity.getPageViews().snapshotView);

						activity.getPageViews().webViews[EpubBookReaderActivity.NEXT_PAGE].layout(0, 0, activity.screenWidth, activity.screenHeight);
						activity.getPageViews().webViews[EpubBookReaderActivity.NEXT_PAGE].invalidate();
					} else {
						readerController.loadChapter(readerController.getChapterIndex() + 1,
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
			if (!touchConsumed) {
				// reset for new page
				scrollOffset = 0;
				layoutPending = true;
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				invalidate();
				tapped = false;
				isLocked = false;
				animating = false;
				flinging = false;
				startY = (int) ev.getRawX();
				startX = startY;
				lastOffset = 0;

				// With false, this describes the current page, which lies under anything dragged.
				updateNextPageInfo(false);

				if (startX >= activity.screenWidth / 2) {
					isForward = true;
				} else {
					isForward = false;
				}

				// 重置临时当前页的滚动位置
				if (activity.getPageViews().webViews[EpubBookReaderActivity.CURRENT_PAGE].getScrollX() != savedScrollX) {
					activity.getPageViews().webViews[EpubBookReaderActivity.CURRENT_PAGE].scrollTo(savedScrollX, 0);
				}

				bringChildToFront(activity.getPageViews().webViews[EpubBookReaderActivity.CURRENT_PAGE]);

				// 重置目标页面的显示属性
				if (getChildAt(getChildCount()-1).getLeft() < 0)
					getChildAt(getChildCount()-1).layout(0, 0, activity.screenWidth, activity.screenHeight);

				if (activity.getPageViews().snapshotView.getLeft() < 0) {
					activity.getPageViews().snapshotView.layout(0, 0, activity.screenWidth, activity.screenHeight);
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!touchConsumed) {
				startY = (int) ev.getRawX();
				lastOffset = startY - startX;

				if (tapped) {
					if (Math.abs(lastOffset) < 10) {
						tapped = true;
					} else {
						tapped = false;
					}
				}

				if (!tapped && !animating) {
					if (startY < startX && isForward) {
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getPageViews().webViews[EpubBookReaderActivity.CURRENT_PAGE]);
					} else if (startY < startX - 20
							&& !isForward) {
						// 向前滑动，但是出现往回拖动一定距离时，应该允许其前进
						isForward = true;
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getPageViews().webViews[EpubBookReaderActivity.CURRENT_PAGE]);
					} else if (startY > startX && !isForward) {
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getPageViews().webViews[EpubBookReaderActivity.CURRENT_PAGE]);
					} else if (startY > startX + 20
							&& isForward) {
						// 向后滑动，但是出现往回拖动一定距离时，应该允许其后退
						isForward = false;
						animating = true;
						tapped = false;
						animatePageView(isForward, activity.getPageViews().webViews[EpubBookReaderActivity.CURRENT_PAGE]);
					}
				}

				// The top child follows the finger. Backward it enters from the left: a 100 px
				// drag on a 480 screen gives [-380, 100]. Forward it can only move left of 0.
				if (!tapped && animating && pageTurnable) {
					int left;
					if (!isForward) {
						left = -activity.screenWidth + lastOffset;
						int right = lastOffset;
						if (left < -(activity.screenWidth + activity.screenWidth / 20)) {
							left = -(activity.screenWidth + activity.screenWidth / 20);
							right = -activity.screenWidth / 20;
						}
						getChildAt(getChildCount()-1).layout(left, 0, right, activity.screenHeight);

						getChildAt(getChildCount()-2).invalidate();
					} else {
						left = lastOffset;
						int right = activity.screenWidth + lastOffset;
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
	 * With true, describes the page now showing. With false, describes the page before it, which
	 * slides in on a backward turn.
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
			sectionIndex = readerController.getChapterIndex();
			progress = 100 * readerController.getProgress();

			remainingPages = "本章还剩"
					+ (readerController.getCurrentPagination().pageCount - readerController.getPageIndex()) + "页";
			curPageStartOff = readerController.getPageStartOffset();
			curPageEndOff = readerController.getPageEndOffset();
		} else {
			if (readerController.getPageIndex() == 0) {
				sectionIndex = readerController.getChapterIndex() - 1;

				remainingPages = "本章还剩1页";
				// Previous chapter's last page in the 0..10^6 offset scale: 4 pages give [750000,
				// 1000000).
				curPageStartOff = (long) ((readerController.getPreviousPagination().pageCount - 1)
						* 1.0f / readerController.getPreviousPagination().pageCount
						* Math.pow(10, 6));
				curPageEndOff = (long) (Math.pow(10, 6));
			} else {
				sectionIndex = readerController.getChapterIndexOfPage(readerController
						.getCurrentPagination(), readerController.getPageIndex() - 1);

				remainingPages = "本章还剩"
						+ (readerController.getCurrentPagination().pageCount
								- readerController.getPageIndex() + 1) + "页";
				curPageStartOff = (long) ((readerController.getPageIndex() - 1)
						* 1.0f / readerController.getCurrentPagination().pageCount
						* Math.pow(10, 6));
				curPageEndOff = readerController.getPageStartOffset();
			}
			// One page's share of the whole book. Length 2000, 10 pages and total 100000 give
			// 0.002, so progress drops by 0.2 points.
			float pageProgress = readerController.getCurrentChapterInfo().length * 1.0f
					/ readerController.getCurrentPagination().pageCount
					/ readerController.getTotalLength();
			progress = (readerController.getProgress() - pageProgress) * 100;
		}

		// 检查书签坐标是否在当前页的偏移位置之间
		curPageInfo.hasBookmark = false;
		if(sectionIndex < readerController.getChapterCount()
				&& readerController.getChapter(sectionIndex).hasBookmark) {
			for (int i = 0, len = readerController.getChapter(sectionIndex).bookmarkOffsets
					.size(); i < len; ++i) {
				long bookmarkStart = (Long) readerController.getChapter(sectionIndex).bookmarkOffsets
						.get(i);
				if (curPageStartOff <= bookmarkStart
						&& bookmarkStart < curPageEndOff) {
					curPageInfo.hasBookmark = true;
					break;
				}
			}
		}
		curPageInfo.chapterTitle = readerController.getChapter(sectionIndex).title;
		curPageInfo.remainingPagesText = remainingPages;

		DecimalFormat df = new DecimalFormat("#0.0");
		curPageInfo.progressText = df.format(progress) + "%";

		curPageInfo.batteryLevel = readerController.getProgressLevel();

		curPageInfo.timeText = DensityUtil.formatCurrentTime();
	}

	/**
	 * With true, describes the page after the current one, possibly the first page of the next
	 * chapter. With false, describes the current page.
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
			if (readerController.getPageIndex() == readerController.getCurrentPagination().pageCount - 1) {
				sectionIndex = readerController.getChapterIndex() + 1;

				remainingPages = "本章还剩" + readerController.getNextPagination().pageCount + "页";
				curPageStartOff = 0;
				// First page of the next chapter: 4 pages give [0, 250000).
				curPageEndOff = (long) (1.0f / readerController.getNextPagination().pageCount
						* Math.pow(10, 6));
			} else {
				sectionIndex = readerController.getChapterIndexOfPage(readerController
						.getCurrentPagination(), readerController.getPageIndex() + 1);

				remainingPages = "本章还剩"
						+ (readerController.getCurrentPagination().pageCount
								- readerController.getPageIndex() - 1) + "页";
				curPageStartOff = readerController.getPageEndOffset();
				// With pageIndex 3 of 10, the next page ends at 500000.
				curPageEndOff = (long) ((readerController.getPageIndex() + 2)
						* 1.0f / readerController.getCurrentPagination().pageCount
						* Math.pow(10, 6));
			}
			progress = (readerController.getCurrentChapterInfo().length * 1.0f
					/ readerController.getCurrentPagination().pageCount
					/ readerController.getTotalLength()
					+ readerController.getProgress()) * 100;
		} else {
			sectionIndex = readerController.getChapterIndex();
			progress = 100 * readerController.getProgress();

			remainingPages = "本章还剩"
					+ (readerController.getCurrentPagination().pageCount - readerController.getPageIndex()) + "页";
			curPageStartOff = readerController.getPageStartOffset();
			curPageEndOff = readerController.getPageEndOffset();
		}

		// 检查书签坐标是否在当前页的偏移位置之间
		nextPageInfo.hasBookmark = false;
		// sectionIndex can be one past the last chapter on the forward path, hence both bounds.
		if(sectionIndex >= 0
				&& sectionIndex < readerController.getChapterCount()
				&& readerController.getChapter(sectionIndex).hasBookmark) {
			for (int i = 0, len = readerController.getChapter(sectionIndex).bookmarkOffsets
					.size(); i < len; ++i) {
				long bookmarkStart = (Long) readerController.getChapter(sectionIndex).bookmarkOffsets
						.get(i);
				if (curPageStartOff <= bookmarkStart
						&& bookmarkStart < curPageEndOff) {
					nextPageInfo.hasBookmark = true;
					break;
				}
			}
		}
		nextPageInfo.chapterTitle = readerController.getChapter(sectionIndex).title;
		nextPageInfo.remainingPagesText = remainingPages;

		DecimalFormat df = new DecimalFormat("#0.0");
		nextPageInfo.progressText = df.format(progress) + "%";

		nextPageInfo.batteryLevel = readerController.getProgressLevel();

		nextPageInfo.timeText = DensityUtil.formatCurrentTime();
	}

	/**
	 * Skips the overlay while there is nothing to turn, or mid-touch before a drag has started.
	 * The backward part reduces to skipping while scrollOffset >= 0.
	 */
	private void drawPageInfo(Canvas canvas) {
		if (curPageInfo == null || !pageTurnable
				|| (layoutPending && (tapped || !animating
						|| (!isForward && !(!isForward && scrollOffset < 0))))) {
			return;
		}

		int width = activity.screenWidth;
		int height = activity.screenHeight;
		int margin = activity.textMargin;

		textPaint.setTextSize(11 * CloudaryApplication.density);

		if (readProgressEnabled) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(curPageInfo.progressText, margin + scrollOffset, height
					- height / 96, textPaint);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(curPageInfo.remainingPagesText, width + scrollOffset - margin,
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

	@Override
	public final void prepareNextPage() {
		curPageInfo = null;
		nextPageInfo = null;
	}

	@Override
	public final void finishPageTurn() {
		curPageInfo = null;
		nextPageInfo = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (!readerController.isLoaded()) {
			return;
		} else {

			if (nextPageInfo != null) {
				if (nextPageInfo != null) {

					int width = activity.screenWidth;
					int height = activity.screenHeight;
					int margin = activity.textMargin;

					textPaint.setTextSize(11 * CloudaryApplication.density);

					if (readProgressEnabled) {
						textPaint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(nextPageInfo.progressText, margin,
								height - height / 96, textPaint);
						textPaint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(nextPageInfo.remainingPagesText, width - margin, height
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

			// Copies the top 1/16 and bottom 1/24 of snapshotBitmap at scrollOffset, so the header
			// and footer strips travel with the sliding page. At height 800 these are 50 px and 33
			// px.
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
			shadowDrawable.draw(canvas);

			if (curPageInfo != null) {
				drawPageInfo(canvas);
			} else {
				// Rebuilds the moving overlay for the page now showing after a turn cleared it.
				updateCurrentPageInfo(true);
				drawPageInfo(canvas);
			}

		}
	}

	@Override
	public final void redrawPage() {
		EpubWebView view;

		view = activity.getPageViews().webViews[EpubBookReaderActivity.CURRENT_PAGE];

		// Refreshes only when the current page sits at rest. A page caught mid-slide keeps its
		// info.
		if (view.getLeft() == 0) {
			updateNextPageInfo(false);
			invalidate();
		}
	}

	@Override
	public final void releaseResources() {
	}
}
