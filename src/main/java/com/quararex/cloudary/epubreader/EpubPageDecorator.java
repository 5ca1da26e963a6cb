/*
 * Hosts the reader's page views in a ViewGroup and drives page turning across them, while drawing
 * the header decorations: an ellipsized title, a battery gauge and the time. The views sit in
 * activity.getBookView().pageViews, indexed by the static MODE_FIRST, MODE_SECOND and MODE_THIRD
 * slots, which turnPage rotates when a turn crosses into the adjacent chapter. startPageTurn
 * records the direction, positions the target view and sets pageTurnable and crossChapter;
 * turnPage reads those flags to advance the reader's page or chapter, then hands off to the
 * subclass's animatePageTurn and redrawPage. GestureDetector callbacks decide the turn: middle
 * taps open the menu, other taps and flings turn pages, and onInterceptTouchEvent handles bookmark
 * hits. Full-screen and header-strip bitmaps are shared through BitmapUtils caches, and the
 * snapshot methods render a view into snapshotBitmap and copy its top and bottom strips.
 */
package com.quararex.cloudary.epubreader;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.util.BitmapUtils;

/**
 * Base view for page turning in the EPUB reader; also draws page decorations
 * such as the title and the battery status.
 */
public abstract class EpubPageDecorator extends ViewGroup implements android.view.GestureDetector.OnGestureListener{
	
	/**
	 * Owning activity; supplies screen size, margins, content width, the page views and the slot
	 * indices used throughout.
	 */
	EpubBookReaderActivity activity;
	/**
	 * Taken from activity.getSettings(); holds the current chapter index, current page and the
	 * previous, current and next page states.
	 */
	EpubBookReaderManager readerController;
	int startX = 0;
	int startY = 0;
	int moveOffset = 0;
	/**
	 * When true, onSingleTapUp ignores taps; nothing in this class sets it.
	 */
	boolean animating = false;
	boolean tapped = false;
	/**
	 * Set before every turn that a fling starts.
	 */
	boolean flinging = false;
	
	Paint textPaint;
	/**
	 * The top and bottom strip bitmaps are screenWidth by marginTop and receive the top and bottom
	 * edges of each snapshot.
	 */
	Bitmap topPageBitmap;
	Bitmap bottomPageBitmap;
	Canvas topPageCanvas;
	Canvas bottomPageCanvas;
	
	// snapshot
	View overlayView;
	/**
	 * The left page and snapshot bitmaps are full-screen and shared through
	 * BitmapUtils.fullPageDrawables.
	 */
	Bitmap leftPageBitmap;
	Bitmap snapshotBitmap;
	Canvas leftPageCanvas;
	Canvas snapshotCanvas;
	
	/**
	 * Reset on every intercepted event and set when a down press switched screens or saved a
	 * bookmark, so the same gesture then skips tap and fling handling.
	 */
	protected boolean touchConsumed;
	
	Bitmap bookmarkIcon;
	GradientDrawable shadowDrawable;
	/**
	 * Direction of the pending turn; written by startPageTurn and read by turnPage, onSingleTapUp
	 * and onFling.
	 */
	boolean isForward = true;
	/**
	 * False when startPageTurn found nothing to turn to: the book's start or end, or an adjacent
	 * chapter whose page count is still 0, for which a seek was started instead. turnPage then
	 * only shows a toast and sets it back to true.
	 */
	boolean pageTurnable = true;
	int pageStep = 1;
	/**
	 * Horizontal scroll of the current (MODE_SECOND) view, stored after a turn or clamped by
	 * clampScrollX on the drag path.
	 */
	int savedScrollX = 0;
	int savedScrollY = 0;
	boolean isLocked = false;
	/**
	 * True when the target page belongs to the adjacent chapter already loaded in the MODE_FIRST
	 * or MODE_THIRD view.
	 */
	boolean crossChapter = false;
	boolean layoutPending = false;
	boolean isClosing = false;
	/**
	 * These three preferences are read once in the constructor, so a later change only applies to
	 * a new instance.
	 */
	protected boolean pageAnimationEnabled;
	protected boolean timeAndBatteryEnabled;
	protected boolean readProgressEnabled;
	
	/**
	 * Built with this view as its listener, so the gesture callbacks below receive whatever events
	 * are fed to it.
	 */
	GestureDetector gestureDetector;
	
	// constructor
	public EpubPageDecorator(EpubBookReaderActivity activity){
		super(activity);
		
		this.activity = activity;
		this.readerController = activity.getSettings();
		
		gestureDetector = new GestureDetector(this);
		
		// 如果已有缓存的Drawable就复用其位图，否则新建位图并加入缓存.
		if(BitmapUtils.fullPageDrawables.size() > 0){
			// Slot 0 holds the left page bitmap and slot 1 the snapshot. A bitmap is only created
			// when its slot is empty, so the first instance allocates and later instances draw
			// into the same pixels at the size first created.
			leftPageBitmap = ((BitmapDrawable) BitmapUtils.fullPageDrawables.get(0)).getBitmap();
		}else{
			// RGB_565 takes 2 bytes per pixel with no alpha; a 720 by 1280 screen needs 1,843,200
			// bytes per bitmap.
			leftPageBitmap = Bitmap.createBitmap(activity.screenWidth, activity.screenHeight, Bitmap.Config.RGB_565);
			BitmapUtils.addFullPageDrawable(new BitmapDrawable(leftPageBitmap));
		}
		if(BitmapUtils.fullPageDrawables.size() > 1){
			snapshotBitmap = ((BitmapDrawable) BitmapUtils.fullPageDrawables.get(1)).getBitmap();
		}else{
			snapshotBitmap = Bitmap.createBitmap(activity.screenWidth, activity.screenHeight, Bitmap.Config.RGB_565);
			BitmapUtils.addFullPageDrawable(new BitmapDrawable(snapshotBitmap));
		}

		// Scroll-page slot 0 is the top strip and slot 1 the bottom strip, both as tall as the top
		// margin.
		if(BitmapUtils.scrollPageDrawables.size() > 0){
			topPageBitmap = ((BitmapDrawable) BitmapUtils.scrollPageDrawables.get(0)).getBitmap();
		}else{
			topPageBitmap = Bitmap.createBitmap(activity.screenWidth, activity.marginTop, Bitmap.Config.RGB_565);
			BitmapUtils.addScrollPageDrawable(new BitmapDrawable(topPageBitmap));
		}
		if(BitmapUtils.scrollPageDrawables.size() > 1){
			bottomPageBitmap = ((BitmapDrawable) BitmapUtils.scrollPageDrawables.get(1)).getBitmap();
		}else{
			bottomPageBitmap = Bitmap.createBitmap(activity.screenWidth, activity.marginTop, Bitmap.Config.RGB_565);
			BitmapUtils.addScrollPageDrawable(new BitmapDrawable(bottomPageBitmap));
		}

		// Each canvas wraps a shared bitmap, so drawing through it writes straight into the cached
		// pixels.
		topPageCanvas = new Canvas(topPageBitmap);
		bottomPageCanvas = new Canvas(bottomPageBitmap);
		
		leftPageCanvas = new Canvas(leftPageBitmap);		
		snapshotCanvas = new Canvas(snapshotBitmap);

		bookmarkIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_bookmark_draw);
		// With RIGHT_LEFT the first color sits at the right edge, so the shadow runs from
		// transparent on the right to grey at alpha 0x60 (about 38 percent) on the left.
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x00333333,0x60333333});
	    shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
		
		// Preference keys are used exactly as stored, and each defaults to true when absent.
		this.pageAnimationEnabled = CloudaryApplication.getDefaultPrefs().getBoolean("pageanimation", true);
		this.timeAndBatteryEnabled = CloudaryApplication.getDefaultPrefs().getBoolean("timeandbuttery", true);
		this.readProgressEnabled = CloudaryApplication.getDefaultPrefs().getBoolean("readprogress", true);
	}
	
	
	public final void setTextColor(int color){
		textPaint.setColor(color);  // 设置文字颜色
	}
	
	
	public final void turnPage(boolean scroll, boolean snapshot) {
		if(!scroll) {  // 非拖拽翻页
			// Only at the first chapter going back, or the last chapter going forward, is a
			// boundary toast shown; when a seek was started instead nothing is shown.
			if(!pageTurnable) {
				if(!isForward && readerController.getCurrentChapterIndex() <= 0) {
					Toast.makeText(activity, activity.getString(R.string.toast_book_read_reach_start), Toast.LENGTH_LONG).show();		
				}else if(isForward && readerController.getCurrentChapterIndex() >= readerController.getChapterCount() - 1) {
					Toast.makeText(activity, activity.getString(R.string.toast_book_read_reach_end), Toast.LENGTH_LONG).show();
				}
				pageTurnable = true;
			}else {
				if (!isForward) {  // 前翻
					// Going back into the previous chapter rotates the slots: the old first view
					// becomes current, the old current becomes next, and the old third view is
					// reused as first. The previous state's page count is zeroed so startPageTurn
					// will seek rather than turn until it is filled again, and the page lands on
					// the last one, so a 12-page chapter opens at page 11.
					if(crossChapter) {
						readerController.setCurrentChapterIndex(readerController.findPrevFileStartIndex(readerController.getCurrentChapterIndex()));
						
			            int temp = EpubBookReaderActivity.MODE_THIRD;
			            EpubBookReaderActivity.MODE_THIRD = EpubBookReaderActivity.MODE_SECOND;
			            EpubBookReaderActivity.MODE_SECOND = EpubBookReaderActivity.MODE_FIRST;
			            EpubBookReaderActivity.MODE_FIRST = temp;
			            readerController.getPrevPageState().fontSize = 0;
			            readerController.prefetchChapter(false, readerController.getCurrentPageState().startTime);
			            readerController.setCurrentPage(readerController.getCurrentPageState().fontSize - 1);
					} else
						readerController.setCurrentPage(readerController.getCurrentPage() - 1);
					
					// When snapshot is true the animation runs with scroll false, the non-drag
					// form.
					if(snapshot)
						animatePageTurn(isForward, !snapshot);
		        } else { // 后翻
		        	// Going forward rotates the other way: the old third view becomes current and
		        	// the old first view is reused as third; the next state's page count is zeroed
		        	// and reading starts at page 0.
		        	if(crossChapter) {
		        		readerController.setCurrentChapterIndex(readerController.findNextFileStartIndex(readerController.getCurrentChapterIndex()));
						
		        		int temp = EpubBookReaderActivity.MODE_FIRST;
				        EpubBookReaderActivity.MODE_FIRST = EpubBookReaderActivity.MODE_SECOND;
				        EpubBookReaderActivity.MODE_SECOND = EpubBookReaderActivity.MODE_THIRD;
				        EpubBookReaderActivity.MODE_THIRD = temp;
				        readerController.getNextPageState().fontSize = 0;
				        readerController.prefetchChapter(true, readerController.getCurrentPageState().startTime);
				        readerController.setCurrentPage(0);				
		        	} else
		        		readerController.setCurrentPage(readerController.getCurrentPage() + 1);
		        	
		        	if(snapshot)
			        	animatePageTurn(isForward, !snapshot);
		        }
				
				// Recomputes the stored chapter index from the current page state and the new page
				// number.
				readerController.setCurrentChapterIndex(readerController.findPageIndexFor(readerController.getCurrentPageState(), readerController.getCurrentPage()));
			}
			// Read after any slot rotation, so it stores the scroll of the view that is now
			// current.
			savedScrollX = activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollX();
		} else { // 拖拽翻页
			// The drag path moves no pages itself; it only shifts savedScrollX by one content
			// width through clampScrollX, then animates with scroll true.
			if(!isForward) { // 反向拖拽
				if(savedScrollX > 0)
					clampScrollX(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollX() 
							+ (int)activity.contentPixelWidth);
			} else { // 正向拖拽
				if(savedScrollX < activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getChapterIndex() 
						- 1.5f * (int)activity.contentPixelWidth)
					clampScrollX(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollX() 
							- (int)activity.contentPixelWidth);
			}
			
			animatePageTurn(isForward, true);
		}
		
		// Runs on every path, including when the turn was refused.
		redrawPage();
	}
	/**
	 * Called by onSingleTapUp just before turnPage when page animation is enabled.
	 */
	public abstract void animatePageView(boolean goForward, EpubWebView view);
	
	
	public final void saveScrollX() {
        savedScrollX = activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollX();
	}
	
	/**
	 * Keeps the value between 0 and (pages - 1) times the content width, using the current state's
	 * fontSize as the page count. With 10 pages of width 480 the top is 4320, so 5000 becomes 4320
	 * and -20 becomes 0; with 0 pages the top is -480 and the second check yields 0.
	 */
	private void clampScrollX(int scrollX) {
        if (scrollX > activity.getSettings().getCurrentPageState().fontSize * (int)activity.contentPixelWidth - (int)activity.contentPixelWidth)
        	scrollX = activity.getSettings().getCurrentPageState().fontSize * (int)activity.contentPixelWidth - (int)activity.contentPixelWidth;
        if (scrollX < 0)
        	scrollX = 0;
        this.savedScrollX = scrollX;
	}
	
	public final void saveScrollY() {
        savedScrollY = activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollY();
	}
	
	public final void setSavedScrollY(int scrollY){
		this.savedScrollY = scrollY;
	}
	
	public final int getSavedScrollY(){
		return this.savedScrollY;
	}
	
	/**
	 * Space on the right is reserved for the time and battery by screen width: 60 px below 320,
	 * 130 px from 720, else 100. If the title is too wide, the loop finds the first prefix that
	 * overflows and keeps two characters fewer plus "...": with width 480 and margin 20 the limit
	 * is 360 px, and if a 15-character prefix is first to pass it, 13 characters are kept. The
	 * baseline is height / 48 + 6, so 22 on an 800-pixel screen; tabs and form feeds become spaces
	 * only after measuring.
	 */
	protected final void drawEllipsizedText(Canvas canvas, String text, int offsetX){
		int x = activity.screenWidth;
		int y = activity.screenHeight;
		int marginLeft = activity.marginLeft;
		int startY = y / 48;
		
		int timeAndBatteryAndSpareSpace;
		if(x < 320)
			timeAndBatteryAndSpareSpace = 60;
		else if(x >= 720)
			timeAndBatteryAndSpareSpace = 130;
		else
			timeAndBatteryAndSpareSpace = 100;
		
		if((int) textPaint.measureText(text) > x - timeAndBatteryAndSpareSpace - marginLeft){
			for(int i = 0; i <= text.length(); i++) {
				String subString = text.substring(0, i);
				if((int)textPaint.measureText(subString) 
						> x- timeAndBatteryAndSpareSpace - marginLeft) {
					text = text.substring(0, i-2)+"...";
					break;
				}
			}				
		}
		canvas.drawText(text.replaceAll("[\t\f]", " "), offsetX + marginLeft, startY + 6, textPaint);
	}
	
	/**
	 * Landscape picks a layout by screen height and portrait by screen width. Each draws a stroked
	 * outline, a filled bar as wide as levelNum (skipped at 0), a small filled nub and the time at
	 * width minus marginLeft. In the narrower brackets the bar width is levelNum / 5 * 2 in
	 * integer math, so 100 gives 40 and 47 gives 18. textPaint is left in STROKE style afterwards,
	 * so later text drawn with it is outlined until the style is changed.
	 */
	protected final void drawBatteryStatus(Canvas canvas, int levelNum, String border_Time, int offsetX){
		int x = activity.screenWidth;
		int y = activity.screenHeight;
		int marginLeft = activity.marginLeft;
		int startY = y / 48;
		
		if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if(y < 320){
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 60, startY - 1, offsetX + x - 48, startY + 5, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum != 0){
					canvas.drawRect(offsetX + x - 58, startY + 1 , offsetX + x - 58 + levelNum / 5 * 2,startY+4,textPaint);
				}
				canvas.drawRect(offsetX + x - 47, startY + 1, offsetX + x - 45, startY + 4, textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 6, textPaint);
			}else if(y < 480 && y >= 320){
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 91, startY - 3, offsetX + x - 67, startY + 6, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum != 0){
					canvas.drawRect(offsetX + x - 89,startY-1,offsetX + x - 89 + levelNum,startY+5,textPaint);
				}
				canvas.drawRect(offsetX + x - 66, startY, offsetX + x - 64, startY + 4, textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x -marginLeft, startY + 6, textPaint);
			}else if(y< 600 && y >= 480){
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 131, startY - 4, offsetX + x - 107, startY+6, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum!=0){
					canvas.drawRect(offsetX + x - 129,startY-2,offsetX + x - 129 + levelNum, startY + 5, textPaint);
				}
				canvas.drawRect(offsetX + x - 107,startY - 2, offsetX + x - 104, startY + 4,textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 8, textPaint);
			}else if(y < 720 && y >= 600) {
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 151, startY - 6, offsetX + x - 127, startY+8, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum!=0){
					canvas.drawRect(offsetX + x - 149,startY-4,offsetX + x - 149 + levelNum, startY + 7, textPaint);
				}
				canvas.drawRect(offsetX + x - 126,startY - 2, offsetX + x - 123, startY + 4,textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 8, textPaint);
			}else{
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 171, startY - 10, offsetX + x - 147, startY+4, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum!=0){
					canvas.drawRect(offsetX + x - 169,startY-8,offsetX + x - 169 + levelNum, startY + 3, textPaint);
				}
				canvas.drawRect(offsetX + x - 146,startY - 6, offsetX + x - 143, startY,textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 6, textPaint);
			}
		}else{
			if(x < 320){
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 54, startY - 1, offsetX + x - 42, startY + 5, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum != 0){
					canvas.drawRect(offsetX + x - 52, startY + 1, offsetX + x - 52 + levelNum / 5 * 2, startY+4, textPaint);
				}
				canvas.drawRect(offsetX + x - 41, startY + 1, offsetX + x - 39, startY + 4, textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 6, textPaint);
			} else if (x < 480 && x >= 320) {
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 70, startY - 3, offsetX + x - 58, startY + 5, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum != 0){
					canvas.drawRect(offsetX + x - 68, startY - 1, offsetX + x - 68 + levelNum / 5 * 2, startY+4, textPaint);
				}
				canvas.drawRect(offsetX + x - 57, startY, offsetX + x - 55, startY + 3, textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 6, textPaint);				
			} else if (x < 600 && x >= 480) {
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 104, startY - 6, offsetX + x - 80, startY + 4, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum!=0){
					canvas.drawRect(offsetX + x - 102,startY-4,offsetX + x - 102 + levelNum, startY + 3, textPaint);
				}
				canvas.drawRect(offsetX + x - 80,startY - 2, offsetX + x - 77, startY + 1,textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 6, textPaint);				
			} else if (x < 720 && x >= 600) {
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 111, startY - 6, offsetX + x - 87, startY + 4, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum!=0){
					canvas.drawRect(offsetX + x - 109,startY-4,offsetX + x - 109 + levelNum, startY + 3, textPaint);
				}
				canvas.drawRect(offsetX + x - 87,startY - 2, offsetX + x - 84, startY + 1,textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 6, textPaint);				
			} else if (x >= 720 && x < 750) {
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 131, startY - 10, offsetX + x - 107, startY + 5, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum!=0){
					canvas.drawRect(offsetX + x - 129,startY-8,offsetX + x - 129 + levelNum, startY + 3, textPaint);
				}
				canvas.drawRect(offsetX + x - 106,startY - 6, offsetX + x - 103, startY,textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 6, textPaint);
			} else {
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(offsetX + x - 151, startY - 10, offsetX + x - 127, startY + 4, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				if(levelNum!=0){
					canvas.drawRect(offsetX + x - 149,startY-8,offsetX + x - 149 + levelNum, startY + 3, textPaint);
				}
				canvas.drawRect(offsetX + x - 126,startY - 6, offsetX + x - 123, startY,textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawText(border_Time, offsetX + x - marginLeft, startY + 6, textPaint);			
			}
		}
	}
	
	
	/**
	 * Draws the whole window into snapshotBitmap, then copies its top strip and its bottom strip.
	 * Drawing at marginTop - screenHeight shifts the image up: with height 800 and margin 40 it is
	 * drawn at -760, so rows 760 to 799 land in the strip's rows 0 to 39.
	 */
	public final void snapshotDecorView() {
		overlayView = activity.getWindow().getDecorView();

		overlayView.draw(snapshotCanvas);
		topPageCanvas.drawBitmap(snapshotBitmap, 0, 0, null);
		bottomPageCanvas.drawBitmap(snapshotBitmap, 0, activity.marginTop  - activity.screenHeight, null);
	}
	
	/**
	 * The ImageView is never attached to a window, so it is laid out by hand to screen size before
	 * drawing, or it would have zero size and draw nothing.
	 */
	public final void snapshotWithDrawable(Drawable drawable) {
		overlayView = new ImageView(activity);
		overlayView.layout(0, 0, activity.screenWidth, activity.screenHeight);
		overlayView.setBackgroundDrawable(drawable);
		overlayView.draw(snapshotCanvas);
		
		topPageCanvas.drawBitmap(snapshotBitmap, 0, 0, null);
		bottomPageCanvas.drawBitmap(snapshotBitmap, 0, activity.marginTop  - activity.screenHeight, null);
	}
	
	public final void snapshotWithColor(int color) {
		overlayView = new ImageView(activity);
		overlayView.layout(0, 0, activity.screenWidth, activity.screenHeight);
		overlayView.setBackgroundColor(color);
		overlayView.draw(snapshotCanvas);
		
		topPageCanvas.drawBitmap(snapshotBitmap, 0, 0, null);
		bottomPageCanvas.drawBitmap(snapshotBitmap, 0, activity.marginTop  - activity.screenHeight, null);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int measuredHeight = getChildCount();
		for (int i = 0; i < measuredHeight; i++){
			final View v = getChildAt(i);
			v.measure(widthMeasureSpec, heightMeasureSpec);  
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++){
			View v = getChildAt(i);
			v.setVisibility(View.VISIBLE);

			if(v.getLeft() == 0){
				v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			}
		}
	}
	
	/**
	 * Must run before turnPage, since it sets isForward, pageTurnable and crossChapter. Within a
	 * chapter it scrolls the current view to the target page: going back from page 3 with width
	 * 480 the target is 960, so a scrollX of 1440 is moved by -480. At a chapter edge it shows the
	 * adjacent view if that chapter's page count is above 0, otherwise it calls seekToChapter and
	 * marks the turn as refused.
	 */
	public final void startPageTurn(boolean goForward) {
		layoutPending = true; 
		
		this.isForward = goForward;
		resetPageState();
		bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
		// If the front view was left shifted off-screen by an earlier slide, it is reset to full
		// screen before being reused.
		if (getChildAt(getChildCount() - 1).getLeft() < 0)
			getChildAt(getChildCount() - 1).layout(0, 0, activity.screenWidth, activity.screenHeight);
		if (!goForward) { // 反向翻页
			if (readerController.getCurrentPage() > 0) {
				pageTurnable = true;
				crossChapter = false;

				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].layout(0, 0, activity.screenWidth, activity.screenHeight);
				final int scrollX = activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollX();
				final float offsetX = activity.contentPixelWidth * (readerController.getCurrentPage() - 1);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].scrollBy((int)(offsetX - scrollX), 0);

				bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
			} else if (readerController.getCurrentChapterIndex() > 0) {
				// The previous chapter's view is scrolled to its last page, (pages - 1) times the
				// content width, and brought in front of the current view.
				if(readerController.getPrevPageState().fontSize > 0) {
					pageTurnable = true;
					crossChapter = true;
					activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].layout(0, 0, activity.screenWidth, activity.screenHeight);
					activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST].scrollTo(
							(int)((readerController.getPrevPageState().fontSize - 1) * activity.contentPixelWidth), 0);
					bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_FIRST]);
					invalidate();
				} else {
					// The previous chapter is not yet paginated, so a seek is made with 1f, the
					// same value used on no other path.
					readerController.seekToChapter(readerController.getCurrentChapterIndex() - 1, 1f);
					pageTurnable = false;
				}
			} else
				pageTurnable = false;
		} else { // 正向翻页
			if (readerController.getCurrentPage() + 1 < readerController.getCurrentPageState().fontSize) {
				pageTurnable = true;
				crossChapter = false;

				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].layout(0, 0, activity.screenWidth, activity.screenHeight);
				final int scrollX = activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].getScrollX();
				final float offsetX = activity.contentPixelWidth * (readerController.getCurrentPage() + 1);
				activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].scrollBy((int)(offsetX - scrollX), 0);
			} else if (readerController.getCurrentChapterIndex() < readerController.getChapterCount() - 1) {
				if (readerController.getNextPageState().fontSize > 0) {
					pageTurnable = true;
					crossChapter = true;

					// The next chapter's view starts at scroll 0, its first page, and is brought
					// to the front.
					activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].scrollTo(0, 0);
					bringChildToFront(activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD]);
					activity.getBookView().pageViews[EpubBookReaderActivity.MODE_THIRD].layout(0, 0, activity.screenWidth, activity.screenHeight);
					
					invalidate();
				} else {
					readerController.seekToChapter(readerController.getCurrentChapterIndex() + 1, 0f);
					pageTurnable = false;
				}
			} else
				pageTurnable = false;
		}
	}
	
	/**
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true for every action claims each gesture for this group rather than its child
		// page views.
		touchConsumed = false;

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While another screen of bookView is shown, the first press only switches back to
			// screen 1 and is marked consumed.
			if (activity.bookView.getCurrentScreen() != 1) {
				activity.bookView.setCurrentScreen(1);
				touchConsumed = true;
			} else {				
				final RectF iconRect;
				// The bookmark hit area is the top-right corner, 100 px wide (50 px on screens 320
				// or narrower) and a sixteenth of the height tall; on 720 by 1280 that is x 620 to
				// 720, y 0 to 80. Raw coordinates are used, so the test is in screen space.
				if(activity.screenWidth > 320)
					iconRect = new RectF(activity.screenWidth - 100, 0, activity.screenWidth, activity.screenHeight / 16);
				else
					iconRect = new RectF(activity.screenWidth - 50, 0, activity.screenWidth, activity.screenHeight / 16);
				
				if (iconRect.contains(event.getRawX(), event.getRawY())) {
					if(readerController.isReadable()) {
						readerController.saveBookmark();
						touchConsumed = true;
					}
				}
			}		
		}
		
		return true;
	}
	
	
	/**
	 * 使用抽象方法，子类实现
	 */
	protected abstract void resetPageState();
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The menu opens only in the middle third on both axes: on 480 by 800 that is x 160 to 320
		// and y 266 to 533. Other taps turn in the stored isForward direction, not one chosen by
		// the tap's side, and the vertical page widget subclass does not turn on taps.
		if (!touchConsumed && !animating) {
			tapped = true;			
			float x = e.getRawX();
			float y = e.getRawY();
			
			if(x>activity.screenWidth / 3 && x<2*activity.screenWidth/3
					&& y>activity.screenHeight/3 && y<2*activity.screenHeight/3){
				activity.showMenu(true);
			}	
			else if(!(this instanceof EpubVerticalPageWidget)) {
				// Animated taps call animatePageView and then turnPage with snapshot true;
				// otherwise startPageTurn prepares the target and turnPage runs without animation.
				if(pageAnimationEnabled){
					animatePageView(isForward,activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND]);
					turnPage(false, true);
				}else{
					this.startPageTurn(isForward);
					turnPage(false, false);
				}
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Leftward flings below -200 turn with the drag form when going back, and with the tap form
	 * when going forward. Rightward flings above 200 use the drag form when going forward; going
	 * back they need above 250 and more than 50 px of travel for the tap form. Anything else falls
	 * to the drag form, so 220 while going back drags, and the method returns true even when the
	 * press was consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled = false;
		if (!touchConsumed) {
			if (velocityX < -200f) {
				flinging = true;						
				if(!isForward) {
					turnPage(true, true);
					handled = true;
				}else
				{
					turnPage(false, true);
					handled = true;
				}
					
			
			} 			
			else if (velocityX > 200f) {
				if(isForward){
					flinging = true;						
					turnPage(true, true);		
					handled = true;					
				}
				else if(velocityX > 250f && Math.abs(e1.getRawX()-e2.getRawX()) > 50){
					flinging = true;						
					turnPage(false, true);		
					handled = true;					
				}
			}
			
			if(!handled){
				flinging = true;						
				turnPage(true, true);		
			}
			
			postInvalidate();
		}

		return true;
	}
	
	
	/**
	 * scroll is true from the drag path of turnPage and false when turnPage runs after a tap or a
	 * completed fling.
	 */
	public abstract void animatePageTurn(boolean goForward, boolean scroll);
	
	
	public abstract void prepareNextPage();
	/**
	 * Called at the end of every turnPage, whether or not a page was turned.
	 */
	public abstract void redrawPage();
	public abstract void finishPageTurn();
	public abstract void releaseResources();
}
