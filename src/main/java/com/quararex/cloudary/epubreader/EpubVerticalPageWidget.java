/*
 * Scrolls vertically and continuously across chapters. Drags and Scroller flings both feed
 * updateScroll, which scrolls the MODE_SECOND web view; at its top or bottom it sets scrollState
 * and moves MODE_FIRST or MODE_THIRD alongside it. When a neighbour has fully slid in, the three
 * static MODE_ indices on EpubBookReaderActivity are rotated and the controller's chapter index is
 * updated, so MODE_SECOND then names the view on screen; other code reading those statics sees the
 * change. dispatchDraw recomputes the overlay values every frame. drawOverlay masks the top and
 * bottom strips with snapshotBitmap before drawing text and the bookmark icon.
 */
package com.quararex.cloudary.epubreader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.Toast;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;

import java.text.DecimalFormat;

public class EpubVerticalPageWidget extends EpubPageDecorator {

	/**
	 * Overlay values, refilled on every dispatchDraw.
	 */
	private PageInfo pageInfo;

	/**
	 * Vertical velocity of the last fling, used as the starting speed in animatePageTurn.
	 */
	float flingVelocity = 0;

	/**
	 * 0 means normal scrolling of MODE_SECOND, -1 means MODE_FIRST is being pulled in from above,
	 * and 1 means MODE_THIRD is being pulled in from below.
	 */
	int scrollState = 0;
	//0: 中间 -1：向上逼近 1：向下逼近

	Scroller scroller = new Scroller(this.getContext());

	public EpubVerticalPageWidget(EpubBookReaderActivity activity) {
		super(activity);
	}

	/**
	 * Left empty because this mode moves views in updateScroll.
	 */
	@Override
	public final void animatePageView(boolean forward, EpubWebView view) {
	}

	/**
	 * When no fling is running, starts one from startY at flingVelocity with unbounded Y limits;
	 * otherwise stops the running one. The arguments are not read, and computeScroll replays the
	 * fling through updateScroll.
	 */
	@Override
	public final void animatePageTurn(boolean forward, boolean bringToFront) {
		float from = startY;
		if (scroller.isFinished()){
			scroller.fling(0, (int) from, 0, (int) flingVelocity, 0, 0,
					Integer.MIN_VALUE, Integer.MAX_VALUE);

		} else {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			invalidate();
		}

		postInvalidate();
	}

	@Override
	protected final void resetPageState() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		invalidate();
	}

	/**
	 * The scroller's Y becomes the new finger position, so moveOffset is the step since the last
	 * frame, because updateScroll moves startX up to startY.
	 */
	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		// 判断Scroller是否执行完毕：
		if (scroller.isFinished()) {
			return;
		}
		startY = scroller.getCurrY();
		moveOffset = startY - startX;
		updateScroll();
		// 通知页面使其重绘(invalidate-->onDraw()-->computeScroll())
		// 从而组成循环，不停的重绘页面，从而实现了平滑的滚动。
		postInvalidate();
	}

	/**
	 * A negative velocityY, meaning upward, counts as forward. A fling covering 100 px or less of
	 * vertical travel only records direction and velocity.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		isForward = velocityY < 0;
		flingVelocity = velocityY;
		if(Math.abs(e1.getRawY()-e2.getRawY()) > 100){
			animatePageTurn(true,true);
		}

		return true;
	}

	/**
	 * Makes each child visible and stacks equal-height children from minus the first child's
	 * height, so three views land at -h, 0 and h. ImageView children are pinned at 0,0 and don't
	 * advance the stack. A child whose top is not a multiple of its height, such as one placed
	 * mid-drag, is left where it is.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = Integer.MIN_VALUE;
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			child.setVisibility(View.VISIBLE);
			int height = child.getMeasuredHeight();
			if (top < -height) {
				top = -height;
			}
			if (child.getTop() % height == 0) {
				if (child.getClass().getSimpleName().indexOf("ImageView") == -1) {
					child.layout(0, top, child.getMeasuredWidth(), top
							+ child.getMeasuredHeight());
					top += height;
				} else {
					child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
				}
			}
		}
	}

	/**
	 * Always returns true. Down stops any fling, move scrolls by the change since the previous
	 * event, and up shows a toast when an edge pull found no chapter to go to.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		gestureDetector.onTouchEvent(event);

		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (touchConsumed) {
					break;
				}
				layoutPending = true;

				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				invalidate();
				tapped = false;
				isLocked = false;
				animating = false;
				flinging = false;
				// In this mode startX holds the previous raw Y and startY the current one.
				startX = startY = (int) event.getRawY();
				moveOffset = 0;

				break;

			case MotionEvent.ACTION_MOVE:
				if (touchConsumed) {
					break;
				}
				startY = (int)event.getRawY();
				moveOffset = startY - startX;
				// Dragging up gives a negative offset, which counts as forward.
				if (moveOffset < 0) {
					isForward = true;
				} else {
					isForward = false;
				}
				if (tapped) {
					// Past the dead zone the drag restarts from here, so the first 20 px are not
					// applied as a jump.
					if (Math.abs(moveOffset) < 20) { // 认为是点击事件，不翻页
						tapped = true;
					} else {
						moveOffset = 0;
						startX = startY;
						tapped = false;
					}
				}
				if (!tapped) {
					updateScroll();
				}

				break;

			case MotionEvent.ACTION_UP:
				layoutPending = false;
				if (touchConsumed) {
					touchConsumed = false;
					break;
				}
				// updateScroll clears pageTurnable on such a pull, and the toast names which end
				// of the book was reached.
				if (!pageTurnable) {
					if (!isForward && readerController.getCurrentChapterIndex() <= 0) {
						Toast.makeText(activity,
								activity.getString(R.string.toast_book_read_reach_start),
								Toast.LENGTH_LONG).show();
					} else if (isForward
							&& readerController.getCurrentChapterIndex() >= readerController.getChapterCount() - 1) {
						Toast.makeText(activity,
								activity.getString(R.string.toast_book_read_reach_end),
								Toast.LENGTH_LONG).show();
					}
				}
				break;

		}

		result = true;

		return result;

	}

	/**
	 * moveOffset is the Y change since the last call. The method ends by making the current Y the
	 * new base and saving MODE_SECOND's scrollY, so the next call sees only new movement.
	 */
	private void updateScroll() {

		if (scrollState == 0) {
			// With savedScrollY 30 and moveOffset 50 the target is -20, so the previous view is
			// scrolled to its bottom; its chapterCount is used as content height.
			if (savedScrollY - moveOffset < 0) { // 上拉到顶，尝试向前翻页
				scrollState = -1;
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].scrollTo(0, 0);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].scrollTo(0, readerController
						.getPrevPageState().chapterCount - activity.screenHeight);
			} else if (savedScrollY - moveOffset > readerController
					.getCurrentPageState().chapterCount - activity.screenHeight) { // 下拉到底，尝试向后翻页
				// Pins MODE_SECOND at its bottom, chapterCount - screenHeight, or at 0 when the
				// content is shorter than the screen.
				scrollState = 1;
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].scrollTo(0, readerController
						.getCurrentPageState().chapterCount
						- activity.screenHeight > 0 ? readerController.getCurrentPageState().chapterCount
						- activity.screenHeight : 0);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].scrollTo(0, 0);
			} else {
				// Moving the finger down gives a positive offset, which scrolls the content back
				// toward its start.
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].scrollBy(0, -moveOffset);
			}
		} else if (scrollState == -1) { // 向前翻页中
			// No earlier chapter, so the method returns to normal scrolling and marks the turn not
			// possible.
			if (readerController.getCurrentChapterIndex() <= 0) {
				pageTurnable = false;
				scrollState = 0;
				return;
			} else if (readerController.getPrevPageState().fontSize <= 0) {
				scrollState = 0;
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				invalidate();

				readerController.seekToChapter(readerController.getCurrentChapterIndex() - 1, 1.0F);
				pageTurnable = false;
				savedScrollY = 0;
				return;
			}
			final int topY = activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getTop();
			// Position is MODE_SECOND's current top plus the step. Past screenHeight, the previous
			// view covers the screen and the three views settle one screen apart.
			if (moveOffset + topY > activity.screenHeight) { // 滑到位了，
				int temp = activity.screenHeight;
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].layout(0,
						-activity.screenHeight, activity.screenWidth, 0);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].layout(0, temp,
						activity.screenWidth, activity.screenHeight + temp);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].layout(0, temp
								- activity.screenHeight, activity.screenWidth, temp);
				scrollState = 0;

				readerController.setCurrentChapterIndex(readerController
						.findPrevFileStartIndex(readerController.getCurrentChapterIndex()));

				// The view that slid in becomes MODE_SECOND, the old current view becomes
				// MODE_THIRD, and the old next view is reused as MODE_FIRST.
				int oldNext = EpubBookReaderActivity.MODE_THIRD;
				EpubBookReaderActivity.MODE_THIRD = EpubBookReaderActivity.MODE_SECOND;
				EpubBookReaderActivity.MODE_SECOND = EpubBookReaderActivity.MODE_FIRST;
				EpubBookReaderActivity.MODE_FIRST = oldNext;

				// Marking the new previous slot empty (fontSize 0) makes edge pulls seek instead
				// of slide until prefetchChapter loads it, tagged with the current startTime.
				readerController.getPrevPageState().fontSize = 0;
				readerController.prefetchChapter(false, readerController.getCurrentPageState().startTime);
			} else if (moveOffset + topY < 0) { // 立即撤回前一章的部分，只显示当前章
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].layout(0, 0,
						activity.screenWidth, activity.screenHeight);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].layout(0, 0
						- activity.screenHeight, activity.screenWidth, 0);
				scrollState = 0;
			} else {
				// The previous view sits right above the current one: y 400 on a 1920 px screen
				// puts it at -1520..400.
				final int y = moveOffset + topY;
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].layout(0, y,
						activity.screenWidth, activity.screenHeight + y);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].layout(0, y
						- activity.screenHeight, activity.screenWidth, y);
			}

		} else if (scrollState == 1) { // 向后翻页中
			// Mirrors the backward case: stops at the last chapter, or seeks to the next chapter's
			// start when it isn't loaded.
			if (readerController.getCurrentChapterIndex() >= readerController.getChapterCount() - 1) {
				pageTurnable = false;
				scrollState = 0;
				return;
			} else if (readerController.getNextPageState().fontSize <= 0) {
				scrollState = 0;
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				invalidate();

				readerController.seekToChapter(readerController.getCurrentChapterIndex() + 1, 0.0F);
				pageTurnable = false;
				savedScrollY = 0;
				return;
			}
			// Here the reference is MODE_THIRD's top; once it rises above 0 the next chapter has
			// replaced the current one.
			final int topY = activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].getTop();
			if (moveOffset + topY < 0) { // 滑动结束
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].layout(0,
						activity.screenHeight, activity.screenWidth, activity.screenHeight * 2);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].layout(0,
						-activity.screenHeight, activity.screenWidth, 0);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].layout(0, 0,
						activity.screenWidth, activity.screenHeight);
				scrollState = 0;

				readerController.setCurrentChapterIndex(
						readerController.findNextFileStartIndex(readerController.getCurrentChapterIndex()));

				// The view that slid in becomes MODE_SECOND, the old current view becomes
				// MODE_FIRST, and the old previous view is reused as MODE_THIRD.
				int current = EpubBookReaderActivity.MODE_FIRST;
				EpubBookReaderActivity.MODE_FIRST = EpubBookReaderActivity.MODE_SECOND;
				EpubBookReaderActivity.MODE_SECOND = EpubBookReaderActivity.MODE_THIRD;
				EpubBookReaderActivity.MODE_THIRD = current;

				// The new next slot is marked empty until prefetchChapter fills it.
				readerController.getNextPageState().fontSize = 0;
				readerController.prefetchChapter(true, readerController.getCurrentPageState().startTime);
			} else if (moveOffset + topY > activity.screenHeight) { // 立即收回该部分，显示本章
				int temp = activity.screenHeight;
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].layout(0, temp
						- activity.screenHeight, activity.screenWidth, temp);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].layout(0, temp,
						activity.screenWidth, activity.screenHeight + temp);
				scrollState = 0;
			} else {
				// y 1000 on a 1920 px screen keeps the current view at -920..1000 and the next
				// view at 1000..2920.
				final int y = moveOffset + topY;
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].layout(0, y
								- activity.screenHeight, activity.screenWidth, y);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].layout(0, y,
						activity.screenWidth, activity.screenHeight + y);
			}
		}

		this.startX = startY;
		savedScrollY = activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollY();
	}

	/**
	 * Restores the stack: MODE_FIRST one screen above, MODE_SECOND on screen and MODE_THIRD one
	 * screen below.
	 */
	@Override
	public final void releaseResources() {
		activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].layout(0,
				-activity.screenHeight, activity.screenWidth, 0);
		activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].layout(0, 0,
				activity.screenWidth, activity.screenHeight);
		activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].layout(0,
				activity.screenHeight, activity.screenWidth, activity.screenHeight * 2);
	}

	/**
	 * Each strip is screenHeight/16 tall, 120 px at 1920. The top strip follows the last child's
	 * horizontal bounds and the bottom strip spans the full width. Only the progress percentage is
	 * drawn at the bottom in this mode.
	 */
	private void drawOverlay(Canvas canvas) {
		// 遮住上一章和下一章的开头和结尾
		//上一章
		canvas.save();
		canvas.clipRect(getChildAt(getChildCount() - 1).getLeft(), 0,
				getChildAt(getChildCount() - 1).getRight(),
				activity.screenHeight / 16);
		canvas.drawBitmap(snapshotBitmap, getChildAt(getChildCount() - 1)
				.getLeft(), 0, null);
		canvas.restore();
		//下一章
		canvas.save();
		canvas.clipRect(0, activity.screenHeight - activity.screenHeight / 16,
				activity.screenWidth, activity.screenHeight);
		canvas.drawBitmap(snapshotBitmap, 0, activity.screenHeight - activity.screenHeight / 16,
				null);
		canvas.restore();

		if (null == pageInfo) {
			return;
		}

		final int width = activity.screenWidth;
		final int height = activity.screenHeight;
		final int margin = activity.marginLeft;

		textPaint.setTextSize(11 * CloudaryApplication.screenDensity);

		if (readProgressEnabled) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(pageInfo.progressText, margin, height
					- height / 96, textPaint);
		}

		if (timeAndBatteryEnabled) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			drawEllipsizedText(canvas, pageInfo.chapterTitle,
					0);

			textPaint.setTextAlign(Paint.Align.RIGHT);
			drawBatteryStatus(canvas, pageInfo.batteryLevel,
					pageInfo.timeText, 0);
		}

		if (pageInfo.hasBookmark == true) {// 如果含有书签，则显示图标

			if (activity.screenWidth > 320) {
				canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 100, 0, null);
			} else {
				canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 50, 0, null);
			}

		}

	}

	/**
	 * Recomputes the overlay values on every frame while readable, so progress and the bookmark
	 * flag follow the scroll position.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (readerController.isReadable()) {
			if (null == pageInfo) {
				pageInfo = new PageInfo(this);
			}
			int chapterIndex = readerController.getCurrentChapterIndex();
			float readRatio = readerController.computeReadRatio() * 100;

			long progressScaled = readerController.getProgressScaled();
			long endProgressScaled = readerController.getEndProgressScaled();

			pageInfo.hasBookmark = false;
			if (chapterIndex < readerController.getChapterCount()
					&& readerController.getChapter(chapterIndex).downloaded) {
				int bookmarkCount = readerController.getChapter(chapterIndex).tags.size();
				for (int i = 0; i < bookmarkCount; ++i) {
					long bookmark = (Long) readerController.getChapter(chapterIndex).tags
							.get(i);
					// A scaled progress of 10^6 is treated as the chapter's end; below it, a tag
					// in the closed range from progress to end marks the page.
					if (endProgressScaled < Math.pow(10, 6)) {
						if ((progressScaled <= bookmark)
								&& (bookmark <= endProgressScaled)) {
							pageInfo.hasBookmark = true;
							break;
						}

					} else {
						// the page reaches into the next chapter, so bookmarks in its visible start count too
						long tempEndScaled = (long) (activity.contentHeight * 1.f
								/ readerController.getNextPageState().chapterCount
								* Math.pow(10, 6) - (endProgressScaled - progressScaled));

						// tempEndScaled is how far the screen reaches into the next chapter. With
						// contentHeight 1800 and a next chapterCount of 18000 it is 100000; with
						// progress 950000 and end 1000000 it becomes 100000 - 50000 = 50000.
						if (((progressScaled <= bookmark)
								&& (bookmark <= endProgressScaled))
								|| nextChapterHasBookmarkUpTo(chapterIndex, tempEndScaled)) {
							pageInfo.hasBookmark = true;
							break;
						}
					}
				}
			}

			pageInfo.chapterTitle = readerController.getChapter(chapterIndex).title;
			DecimalFormat df = new DecimalFormat("#0.0");
			pageInfo.progressText = df.format(readRatio) + "%";
			pageInfo.batteryLevel = readerController.getProgressLevel();
			pageInfo.timeText = DensityUtil.formatCurrentTime();
			drawOverlay(canvas);


		}
	}

	/**
	 * Checks the chapter at the next file start for a tag from 0 to endScaled. Returns false when
	 * that index doesn't move forward, is out of range, or isn't downloaded.
	 */
	private boolean nextChapterHasBookmarkUpTo(int chapterIndex, long endScaled) {
		int next = readerController.findNextFileStartIndex(chapterIndex);
		if (next <= chapterIndex || next >= readerController.getChapterCount()
				|| !readerController.getChapter(next).downloaded) {
			return false;
		}
		for (int i = 0; i < readerController.getChapter(next).tags.size(); ++i) {
			long bookmark = (Long) readerController.getChapter(next).tags.get(i);
			if ((bookmark >= 0) && (bookmark <= endScaled)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * There is no cached state to drop, since the overlay is rebuilt on every draw.
	 */
	@Override
	public final void prepareNextPage() {
	}

	@Override
	public final void finishPageTurn() {
	}

	@Override
	public final void redrawPage() {
	}

}
