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
	
	private PageInfo pageInfo;
	
	public EpubSimplePageWidget(EpubBookReaderActivity activity) {
		super(activity);
	}
	
	@Override
	public final void animatePageView(boolean forward, EpubWebView view) {
		if (!forward) {
			if (reader.getCurrentPage() > 0) {
				pageTurnable = true;
				crossChapter = false;
				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);
				activity.getBookView().backgroundView.setBackgroundDrawable(new
						BitmapDrawable(leftPageBitmap));
				bringChildToFront(activity.getBookView().backgroundView);
				int scrollX = view.getScrollX();
				view.scrollBy((int) (activity.contentPixelWidth
						* (reader.getCurrentPage() - 1) - scrollX), 0);
			} else {
				if (reader.getCurrentChapterIndex() > 0) {
					if (reader.getPrevPageState().fontSize > 0) {
						pageTurnable = true;
						crossChapter = true;
						overlayView = activity.getWindow().getDecorView();
						overlayView.draw(leftPageCanvas);
						activity.getBookView().backgroundView.setBackgroundDrawable(new
								BitmapDrawable(leftPageBitmap));
						int scrollTarget = (int) ((reader.getPrevPageState().fontSize - 1)
								* activity.contentPixelWidth);
						activity.getBookView().pageViews[EpubBookReaderActivity.prevIndex].scrollTo(scrollTarget,
								0);
						if (activity.getBookView().pageViews[EpubBookReaderActivity.prevIndex].getVisibility() == View.INVISIBLE) {
							activity.getBookView().pageViews[EpubBookReaderActivity.prevIndex].setVisibility(View.VISIBLE);
						}
						bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.prevIndex]);
						bringChildToFront(activity.getBookView().backgroundView);
					} else {
						reader.seekToChapter(reader.getCurrentChapterIndex() - 1, 1.0F);
						pageTurnable = false;
					}
				} else {
					pageTurnable = false;
				}
			}
		} else {
			if (reader.getCurrentPage() + 1 < reader.getCurrentPageState().fontSize) {
				pageTurnable = true;
				crossChapter = false;
				overlayView = activity.getWindow().getDecorView();
				overlayView.draw(leftPageCanvas);
				activity.getBookView().backgroundView.setBackgroundDrawable(new
						BitmapDrawable(leftPageBitmap));
				bringChildToFront(activity.getBookView().backgroundView);
				int scrollX = view.getScrollX();
				view.scrollBy(
						(int) (activity.contentPixelWidth * (reader.getCurrentPage() + 1) - scrollX), 0);
			} else {
				if (reader.getCurrentChapterIndex() < reader.getChapterCount() - 1) {
					if (reader.getNextPageState().fontSize > 0) {
						pageTurnable = true;
						crossChapter = true;
						overlayView = activity.getWindow().getDecorView();
						overlayView.draw(leftPageCanvas);
						activity.getBookView().backgroundView.setBackgroundDrawable(new
								BitmapDrawable(leftPageBitmap));
						activity.getBookView().pageViews[EpubBookReaderActivity.nextIndex].scrollTo(0, 0);
						if (activity.getBookView().pageViews[EpubBookReaderActivity.nextIndex].getVisibility() == View.INVISIBLE) {
							activity.getBookView().pageViews[EpubBookReaderActivity.nextIndex].setVisibility(View.VISIBLE);
						}
						bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.nextIndex]);
						bringChildToFront(activity.getBookView().backgroundView);
					} else {
						reader.seekToChapter(reader.getCurrentChapterIndex() + 1, 0.0F);
						pageTurnable = false;
					}
				} else {
					pageTurnable = false;
				}
			}
		}
	}
	
	@Override
	public final void animatePageTurn(boolean forward, boolean bringToFront) {
		if (!bringToFront) {
			bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.curIndex]);
		}
	};
	
	@Override
	protected final void resetPageState() {
	}
	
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
			tapped = false;
			isLocked = false;
			animating = false;
			flinging = false;
			startX = startY = (int) event.getRawX();
			lastOffset = 0;
			updatePageInfo();
			if (activity.getBookView().pageViews[EpubBookReaderActivity.curIndex].getScrollX()
					!= savedScrollX) {
				activity.getBookView().pageViews[EpubBookReaderActivity.curIndex].scrollTo(savedScrollX, 0);
			}
			if(startX >= activity.screenWidth / 2){
				isForward = true;
			} else {
				isForward = false;
			}
			bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.curIndex]);
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchConsumed) {
				break;
			}
			startY = (int)event.getRawX();
			lastOffset = startY - startX;
			if (tapped) {
				if (Math.abs(lastOffset) < 10) { // 认为是点击事件，不翻页
					tapped = true;
				} else {
					tapped = false;
				}
			}
			if (!tapped && !animating) {
				if (startY < startX && isForward) {
					animating = true;
					tapped = false;
					animatePageView(isForward,
							activity.getBookView().pageViews[EpubBookReaderActivity.curIndex]);
				
				} else if (startY < startX - 20 && !isForward) {
					isForward = true;
					animating = true;
					tapped = false;
					animatePageView(isForward,
							activity.getBookView().pageViews[EpubBookReaderActivity.curIndex]);
					
				} else if (startY > startX && !isForward) {
					
					animating = true;
					tapped = false;
					animatePageView(isForward,
							activity.getBookView().pageViews[EpubBookReaderActivity.curIndex]);
				} else if (startY > startX + 20 && isForward) {
					isForward = false;
					animating = true;
					tapped = false;
					animatePageView(isForward,
							activity.getBookView().pageViews[EpubBookReaderActivity.curIndex]);
				}
			}
			
			break;

		case MotionEvent.ACTION_UP:
			layoutPending = false;
			if (touchConsumed) {
				touchConsumed = false;
				break;
			}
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
	
	private void updatePageInfo() {
		if (null == pageInfo) {
			pageInfo = new PageInfo(this);
		}
		int chapterIndex = reader.getCurrentChapterIndex();
		float readRatio = reader.computeReadRatio() * 100;
		String pagesLeft = "本章还剩" + (reader.getCurrentPageState().fontSize
				- reader.getCurrentPage()) + "页";

		long progressScaled = reader.getProgressScaled();
		long endProgressScaled = reader.getEndProgressScaled();
		
		pageInfo.hasBookmark = false;
		if (chapterIndex < reader.getChapterCount()
				&& reader.getChapter(chapterIndex).hasBookmarks) {
			int bookmarkCount = reader.getChapter(chapterIndex).bookmarks
					.size();
			for (int i = 0; i < bookmarkCount; ++i) {
				long bookmark = reader.getChapter(chapterIndex).bookmarks
						.get(i);
				if ((progressScaled <= bookmark)
						&& (bookmark < endProgressScaled)) {
					pageInfo.hasBookmark = true;
					break;
				}
			}
		}

		pageInfo.chapterTitle = reader.getChapter(chapterIndex).title;
		pageInfo.pagesLeftText = pagesLeft;
		DecimalFormat df = new DecimalFormat("#0.0");
		pageInfo.progressText = df.format(readRatio) + "%";
		pageInfo.batteryLevel = reader.getProgressLevel() ;
		pageInfo.timeText = DensityUtil.formatCurrentTime();
	}

	private void drawOverlay(Canvas canvas) {
		if (null == pageInfo) {
			return;
		}
		
		final int width = activity.screenWidth;
		final int height = activity.screenHeight;
		final int margin = activity.marginLeft;
		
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
			drawEllipsizedText(canvas, pageInfo.chapterTitle, 0);
			
			textPaint.setTextAlign(Paint.Align.RIGHT);
			drawBatteryStatus(canvas, pageInfo.batteryLevel,
					pageInfo.timeText, 0);
		}

		if (pageInfo.hasBookmark == true) {// 如果含有书签，则显示图标
			if (activity.screenWidth > 320) {
				canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 100, 0,
						null);
			} else {
				canvas.drawBitmap(bookmarkIcon, activity.screenWidth - 50, 0,
						null);
			}
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (reader.isReadable()) {
			if (pageInfo != null) {
				drawOverlay(canvas);
			} else {
				updatePageInfo();
				drawOverlay(canvas);
			}
		}
	}
	
	@Override
	public final void prepareNextPage() {
		pageInfo = null;
	}
	
	@Override
	public final void releaseResources() {
	}

	@Override
	public final void finishPageTurn() {
		pageInfo = null;
		invalidate();
	}

	@Override
	public final void redrawPage() {
		updatePageInfo();
		invalidate();
	}
}
