/*
 * Implements an abstract page view for the book reader that draws the page bitmaps and turns pages
 * on taps, and lets the reader select text, with drag handles, a magnifier and popup menus.
 * Subclasses supply the actual page drawing and turn animation through drawPage and turnPage.
 * Taps, long presses and selection drags all read and write the shared startPoint, endPoint and
 * selectionPoints, and onDraw then paints the highlight from them and moves the handle popups to
 * match. setPageSize should run once the real page size is known, because it derives the scroll
 * duration, scale and edge threshold that the default field values only stand in for.
 * checkChapterEdge sets the chapter-edge flags and toast flags that handlePageEdge later reads to
 * allow or block a turn.
 */
package com.quararex.cloudary.bookreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.FileInfo;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.UiUtil;

import java.io.IOException;
import java.util.ArrayList;

public abstract class BookReaderPageDecorator extends View implements
		GestureDetector.OnGestureListener {
	public static boolean sharedFlag = false;
	protected int pageWidth = 480;
	protected int pageHeight = 800;
	protected boolean unusedEnabled = false;
	protected Bitmap currentBitmap = null;
	protected Bitmap nextBitmap = null;
	protected Bitmap pageBitmap = null;
	protected Canvas pageCanvas = null;
	protected Canvas bufferCanvas = null;
	/**
	 * downPoint is the touch-down position; turnPageIfDragged compares its x with 20% of the page
	 * width. scrollPoint receives the Scroller's current position in computeScroll.
	 */
	PointF downPoint = new PointF();
	PointF lastPoint = new PointF();
	PointF scrollPoint = new PointF();
	/**
	 * This is an ARGB fill colour; onDraw skips the fill entirely when it is 0.
	 */
	protected int pageColor = 0xFFEEEEEE;

	/**
	 * updatePageEdge sets this flag from the touch position. It also picks which provider call
	 * turnPageByDirection makes.
	 */
	protected boolean atPageStart = true;
	/**
	 * setPageSize recomputes this as one eighth of the page width, so a 480 px page gives 60.
	 */
	protected int edgeThreshold = 10;

	/**
	 * setPageSize fills this from the screen density, the page orientation and the "pagemode"
	 * preference.
	 */
	protected int scrollDuration;

	/**
	 * setPageSize rescales this as 8 per 480 px of width, so a 720 px page gives 12.
	 */
	protected float pageScale = 10.0f;

	protected PageRenderer pageLayout = null;

	protected boolean tapHandled = false;
	protected Drawable pageBackground = null;

	protected boolean longPressAllowed = true;
	protected boolean singleTapAllowed = false;
	protected boolean unusedFlag = false;

	protected BookReaderActivity activity = null;
	public boolean atChapterStart = false;
	public boolean atChapterEnd = false;
	public boolean showStartToast = false;
	public boolean showEndToast = false;
	public boolean pageAnimation = true;
	public boolean ignoreTouch = false;

	BaseBookReader pageModel = null;

	/**
	 * resetTurnFlags and handlePageEdge clear both of these flags; only enablePageTurn sets them
	 * back to true.
	 */
	protected boolean startTurnEnabled = true;
	protected boolean endTurnEnabled = true;
	/**
	 * This flag gates the highlight drawing in onDraw and the routing of touches into
	 * handleSelectionTouch.
	 */
	public boolean selectionActive = false;
	private int[] windowLocation = new int[2];
	/**
	 * This list holds the PointF values returned by PageRenderer.splitLineSegments. onDraw reads
	 * it as a single point or as start/end pairs, one pair per highlighted line run.
	 */
	ArrayList selectionPoints = new ArrayList();
	PopupWindow digestPopup;
	private TextView digestContent;

	private boolean selectionDragged = false;

	/**
	 * This is a format string with four positional placeholders, filled in the order of the
	 * argument indices.
	 */
	String bookLinkFormat = "http://www.reader.example/go/to/55?rpid=%1$s&bookid=%2$s&chapterid=%3$s&offset=%4$s";

	Scroller scroller;
	protected GestureDetector gestureDetector;
	ImageView leftHandle;
	private ImageView rightHandle;
	private PopupWindow leftHandlePopup, rightHandlePopup;
	/**
	 * The handle sizes are converted from dp to px in the constructor: 24 dp high and 80/3 dp
	 * wide.
	 */
	int handleHeight;
	private int handleWidth;
	PopupWindow selectMenu;
	private ImageView arrowUp, arrowDown;
	private Button copyButton, shareButton;
	Button digestButton;
	private Button annotationButton;

	private float unusedOffset = 0;
	/**
	 * Both ends are character positions taken from the chapter's linePoints. endSelection sets
	 * them to null.
	 */
	PointF startPoint, endPoint;

	// returns the page text (its lines, joined in title) between the two offsets, both inclusive
	static String getSelectedText(BookReaderPageDecorator decorator, long start, long end) {
		// Both offsets are inclusive, so start 2 and end 4 return three characters. When end is at
		// or past the content length, the text from start to the end of the page is returned
		// instead. A null page text or an out-of-range start gives an empty string.
		String content = decorator.pageModel.getCurrentChapter().title;
		return content != null && start >= 0L && end < content.length() ? content.substring((int) start, (int) end + 1)
				: content != null && start >= 0L && start < content.length() ? content.substring((int) start) : "";
	}

	// moves the selection start to the touched character, never past the selection end
	static void dragStartHandle(BookReaderPageDecorator decorator, MotionEvent event) {
		// This loop finds the touched line. Line i matches when rawY lies in [lineEnd(i).y - off,
		// lineEnd(i+1).y - off), where off is the text size plus the left handle height, so the
		// finger can sit below the handle. The last line matches any y at or below its own
		// threshold.
		int size = decorator.pageModel.getCurrentChapter().lines.size();
		int line;
		for (line = 0; line < size; line++) {
			if (line < size - 1) {
				if (decorator.pageLayout.getLineEnd(decorator.pageModel, line) != null
						&& event.getRawY() >= decorator.pageLayout.getLineEnd(decorator.pageModel, line).y
								- (decorator.pageLayout.getTextSize() + decorator.leftHandle.getHeight())
						&& event.getRawY() < decorator.pageLayout.getLineEnd(decorator.pageModel, line + 1).y
								- (decorator.pageLayout.getTextSize() + decorator.leftHandle.getHeight())) {
					break;
				}
			} else if (decorator.pageLayout.getLineEnd(decorator.pageModel, line) != null
					&& event.getRawY() >= decorator.pageLayout.getLineEnd(decorator.pageModel, line).y
							- (decorator.pageLayout.getTextSize() + decorator.leftHandle.getHeight())) {
				break;
			}
		}
		// If no line matched, the search falls back to the first line.
		if (line >= size) {
			line = 0;
		}
		// An empty line is skipped forward to the line after it.
		if ("".equals(decorator.pageModel.getCurrentChapter().lines.get(line).text)) {
			line++;
		}
		// The start may not go below the line that holds the selection end.
		if (line > decorator.pageLayout.getLineIndexAt(decorator.endPoint)) {
			line = decorator.pageLayout.getLineIndexAt(decorator.endPoint);
		}
		// On the end's line, a touch at or right of endPoint collapses the selection to the single
		// end character.
		if (line >= decorator.pageLayout.getLineIndexAt(decorator.endPoint) && event.getRawX() >= decorator.endPoint.x) {
			decorator.startPoint = decorator.endPoint;
			decorator.selectionPoints = PageRenderer.splitLineSegments(decorator.pageModel, decorator.startPoint,
					decorator.endPoint);
			return;
		}
		// These are the per-character x/y positions of the chosen line.
		ArrayList<PointF> points = decorator.pageModel.getCurrentChapter().linePoints.get(line);
		// For an x strictly inside the line, the start snaps to the point that closes the gap
		// containing x. With points at x 10, 30 and 50 and rawX 35, the gap [30, 50) gives
		// startPoint at 50; rawX 50 falls through to the last point.
		if (!(event.getRawX() <= points.get(0).x) && !(event.getRawX() > points.get(points.size() - 1).x)) {
			int count = points.size();
			for (int i = 0; i < count; i++) {
				if (i == count - 1) {
					decorator.startPoint = points.get(count - 1);
					decorator.selectionPoints = PageRenderer.splitLineSegments(decorator.pageModel,
							decorator.startPoint, decorator.endPoint);
					return;
				}
				if (event.getRawX() >= points.get(i).x && event.getRawX() < points.get(i + 1).x) {
					decorator.startPoint = points.get(i + 1);
					decorator.selectionPoints = PageRenderer.splitLineSegments(decorator.pageModel,
							decorator.startPoint, decorator.endPoint);
					return;
				}
			}
			return;
		}
		// When x is at or left of the first point, or right of the last point, the start snaps to
		// the line's first character.
		decorator.startPoint = points.get(0);
		decorator.selectionPoints = PageRenderer.splitLineSegments(decorator.pageModel, decorator.startPoint,
				decorator.endPoint);
	}

	/**
	 * Opens BookReaderDigestDialog and passes the digest as a Serializable extra under the key
	 * "digest".
	 */
	static void showDigestDialog(BookReaderPageDecorator decorator, FileInfo digest) {
		Intent intent = new Intent();
		intent.setClass(decorator.activity, BookReaderDigestDialog.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("digest", digest);
		intent.putExtras(bundle);
		decorator.activity.startActivity(intent);
	}

	// moves the selection end to the touched character, never before the selection start
	static void dragEndHandle(BookReaderPageDecorator decorator, MotionEvent event) {
		// This is the same line search as dragStartHandle, but the thresholds are the raw lineEnd
		// y values with no text-size or handle offset.
		int size = decorator.pageModel.getCurrentChapter().lines.size();
		int line;
		for (line = 0; line < size; line++) {
			if (line < size - 1) {
				if (decorator.pageLayout.getLineEnd(decorator.pageModel, line) != null
						&& event.getRawY() >= decorator.pageLayout.getLineEnd(decorator.pageModel, line).y
						&& event.getRawY() < decorator.pageLayout.getLineEnd(decorator.pageModel, line + 1).y) {
					break;
				}
			} else if (decorator.pageLayout.getLineEnd(decorator.pageModel, line) != null
					&& event.getRawY() >= decorator.pageLayout.getLineEnd(decorator.pageModel, line).y) {
				break;
			}
		}
		if (line >= size) {
			line = 0;
		}
		// An empty line steps back to the line before it, the mirror of the start handle's step
		// forward.
		if ("".equals(decorator.pageModel.getCurrentChapter().lines.get(line).text)) {
			line--;
		}
		// The end may not go above the line that holds the selection start.
		if (line < decorator.pageLayout.getLineIndexAt(decorator.startPoint)) {
			line = decorator.pageLayout.getLineIndexAt(decorator.startPoint);
		}
		// On the start's line, a touch at or left of startPoint collapses the selection to the
		// single start character.
		if (line <= decorator.pageLayout.getLineIndexAt(decorator.startPoint) && event.getRawX() <= decorator.startPoint.x) {
			decorator.endPoint = decorator.startPoint;
			decorator.selectionPoints = PageRenderer.splitLineSegments(decorator.pageModel, decorator.startPoint,
					decorator.endPoint);
			return;
		}
		ArrayList<PointF> points = decorator.pageModel.getCurrentChapter().linePoints.get(line);
		// Here the end takes the point that opens the gap, unlike the start handle. With points at
		// 10, 30 and 50 and rawX 35, endPoint becomes the point at 30. Touches outside the line
		// clamp to its last or first point.
		if (event.getRawX() >= points.get(points.size() - 1).x) {
			decorator.endPoint = points.get(points.size() - 1);
			decorator.selectionPoints = PageRenderer.splitLineSegments(decorator.pageModel, decorator.startPoint,
					decorator.endPoint);
		} else if (event.getRawX() <= points.get(0).x) {
			decorator.endPoint = points.get(0);
			decorator.selectionPoints = PageRenderer.splitLineSegments(decorator.pageModel, decorator.startPoint,
					decorator.endPoint);
		} else {
			int count = points.size();
			for (int i = 0; i < count; i++) {
				if (event.getRawX() >= points.get(i).x && event.getRawX() < points.get(i + 1).x) {
					decorator.endPoint = points.get(i);
					decorator.selectionPoints = PageRenderer.splitLineSegments(decorator.pageModel,
							decorator.startPoint, decorator.endPoint);
					return;
				}
			}
		}
	}

	/**
	 * This sets pendingTurn and always returns true; showDigestPopup clears the flag each time it
	 * builds a popup.
	 */
	static boolean markPendingTurn(BookReaderPageDecorator decorator) {
		decorator.pendingTurn = true;
		return true;
	}

	public BookReaderPageDecorator(BookReaderActivity activity,
			int pageWidth2, int pageHeight2,
			Canvas buffer_canvas, Canvas canvas) {
		super(activity);
		this.activity = activity;
		// The page model and renderer are read from the activity, so the activity must have them
		// ready before this view is constructed.
		this.pageModel = this.activity.getPageProvider();

		pageLayout = this.activity.pageView;
		bufferCanvas = buffer_canvas;
		pageCanvas = canvas;
		pageWidth = pageWidth2;
		pageHeight = pageHeight2;
		// The magnifier image is scaled to a 120 dp square. magnifierBitmap is an ARGB_8888 target
		// of the same size, which handleSelectionTouch passes to clipCircle.
		magnifierSource = PageRenderer.scaleBitmap(BitmapFactory.decodeResource(CloudaryApplication.getAppContext().getResources(), R.drawable.ic_magnifier), DensityUtil.dip2px(
				getContext(), 120.0f), DensityUtil.dip2px(getContext(), 120.0f));
		magnifierBitmap = Bitmap.createBitmap(magnifierSource.getWidth(),
				magnifierSource.getHeight(), Bitmap.Config.ARGB_8888);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { //关闭硬件加速
			setLayerType(LAYER_TYPE_SOFTWARE, null);
	    }
		// The "pageanimation" preference, true by default, decides in onSingleTapUp between the
		// animated turnPage and a direct bitmap swap.
		pageAnimation = CloudaryApplication.getDefaultPrefs().getBoolean(
				"pageanimation", true);
		downPoint.x = 0;
		downPoint.y = 0;
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		gestureDetector = new GestureDetector(this);
		handleHeight = DensityUtil.dip2px(this.activity, 24);
		handleWidth = DensityUtil.dip2px(this.activity, 80f / 3);
		
		// selectMenu has no initialiser, so in a new instance it is still null here, and this
		// block builds the handles and the menu for the view.
		if(selectMenu == null) {
			leftHandle = new ImageView(this.activity);
			// Both handles share this single LayoutParams instance.
			ViewGroup.LayoutParams handleParam = new ViewGroup.LayoutParams(handleWidth, handleHeight);
			leftHandle.setLayoutParams(handleParam);
			leftHandle.setImageResource(R.drawable.icon_read_select_text_btn);

			rightHandle = new ImageView(this.activity);
			rightHandle.setLayoutParams(handleParam);
			rightHandle.setImageResource(R.drawable.icon_read_select_text_btn);

			leftHandlePopup = new PopupWindow(leftHandle,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rightHandlePopup = new PopupWindow(rightHandle,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			View menuLayout = LayoutInflater.from(this.activity).inflate(
					R.layout.bg_select_text, null);
			arrowUp = (ImageView) menuLayout
					.findViewById(R.id.select_operation_up_arraw);
			arrowDown = (ImageView) menuLayout
					.findViewById(R.id.select_operation_down_arraw);
			copyButton = (Button) menuLayout
					.findViewById(R.id.select_operation_copy);
			shareButton = (Button) menuLayout
					.findViewById(R.id.select_operation_share);
			ImageView copySpilter = (ImageView) menuLayout.findViewById(R.id.copy_spilter);
			ImageView shareSpilter = (ImageView) menuLayout.findViewById(R.id.share_spilter);
			
			// The copy and share buttons and their dividers are made visible only for typeCode 1;
			// for other types they keep the visibility set in the layout.
			if (this.activity.getBook().typeCode == 1) {
				copyButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
				copySpilter.setVisibility(View.VISIBLE);
				shareSpilter.setVisibility(View.VISIBLE);
			} 
			
			digestButton = (Button) menuLayout
					.findViewById(R.id.select_operation_digest);
			annotationButton = ( Button ) menuLayout
					.findViewById(R.id.select_operation_annotation);

			copyButton.setOnClickListener(new CopyClickListener(this));
			shareButton.setOnClickListener(new ShareClickListener(this));
			digestButton.setOnClickListener(new DigestClickListener(this));
			annotationButton.setOnClickListener(new AnnotationClickListener(this));
			selectMenu = new PopupWindow(menuLayout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			menuLayout.getViewTreeObserver().addOnPreDrawListener(
					new ViewMeasureListener(this, menuLayout));

			// The two handles get different listeners: NotationTouchListener for the left handle
			// and SelectionTouchListener for the right.
			leftHandle.setOnTouchListener(new NotationTouchListener(this));

			rightHandle.setOnTouchListener(new SelectionTouchListener(this));
		}
	}
	public final boolean isSelectionActive(){
		return selectionActive;
	}
	public final boolean isSelectMenuShowing(){
		return (selectMenu != null && selectMenu.isShowing() );
	}
	public Bitmap magnifierSource, magnifierBitmap;
	PointF pressPoint = null;
	FileInfo digest;
	boolean pendingTurn = false;
	/**
	 * This call toggles the popup. If a digest popup is showing, it is dismissed and nothing new
	 * opens; otherwise a fresh view and popup are built on every call, and pendingTurn is cleared.
	 */
	public final void showDigestPopup(float x, float y, FileInfo digest) {
		boolean mv = false;
		if(digestPopup != null && digestPopup.isShowing() ) {
			digestPopup.dismiss();
			digestPopup = null;
			mv=true;
		}
		
		if(mv) 
			return;
		if(digestPopup == null || digestPopup != null && digestPopup.isShowing() == false) {
			pressPoint = new PointF(x,y);
			this.digest = digest;
			pendingTurn = false;
			digestView = LayoutInflater.from(activity).inflate(R.layout.book_digest_notation, null);
			digestViewObserver = digestView
					.getViewTreeObserver();
			digestViewObserver
					.addOnPreDrawListener(new NotationPopupPositioner(this));
			digestContent = (TextView) digestView.findViewById(R.id.content);
			// The text is capped at a third of the page height and at 7/8 of the page width, so a
			// 480 px page allows 420 px.
			digestContent.setMaxHeight(pageHeight / 3);
			digestContent.setMaxWidth(pageWidth - pageWidth / 8);
			digestContent.setOnClickListener(new AnnotationToggleListener(this));
			digestPopup = new PopupWindow(digestView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			digestPopup.setAnimationStyle(R.style.popwindow_anim_style); // 设置显示隐藏动画
			digestPopup.setOutsideTouchable(false);
			digestContent.setText(digest.format);
			// The popup is placed at the raw x/y relative to the root view.
			// NotationPopupPositioner is registered on the new view's pre-draw.
			digestPopup.showAtLocation(this.getRootView(),Gravity.NO_GRAVITY, (int)x, (int)y);
		}
	}
	
	public final void dismissPopups() {
		dismissSelectMenu();
		dismissDigestPopup();
	}	
	
	
	/**
	 * Returns true only when it actually closed a showing popup, and drops the reference so the
	 * next showDigestPopup builds a new one.
	 */
	public final boolean dismissDigestPopup() {
		if(digestPopup != null && digestPopup.isShowing()) {
			digestPopup.dismiss();
			digestPopup = null;
			return true;
		}
		return false;
	}
	
	private ViewTreeObserver digestViewObserver; 
	View digestView;	
	int menuHeight = 0,menuWidth = 0;
	public final void showSelectMenu(PointF posA, PointF posB, boolean showDel, FileInfo digest) {
		if(posA == null ||posB==null){
			return;
		}
		// The menu size is fixed at 50 dp by 200 dp and converted on first use.
		if(menuHeight == 0){
			menuHeight = DensityUtil.dip2px(activity, 50f);
			menuWidth = DensityUtil.dip2px(activity, 200f);
		}
		int y;
		// The menu goes above the selection when the space above posA, minus the text size and
		// handle height, exceeds the menu height. For example, posA.y 300, text 40, handle 48 and
		// menu 100 give 212 > 100, so y = 112.
		if ((posA.y - pageLayout.getTextSize()) - this.leftHandle.getHeight() > menuHeight) {
			// 显示在上边
			y = (int) (posA.y - pageLayout.getTextSize() - menuHeight
					- this.leftHandle.getHeight());
			arrowUp.setVisibility(View.INVISIBLE);
			arrowDown.setVisibility(View.VISIBLE);
		} else if ((pageHeight - (posB.y+this.rightHandle.getHeight())) > menuHeight) {
			// 显示在下边
			y = (int) ((posB.y + this.rightHandle.getHeight()));
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.INVISIBLE);
		} else {
			// 只能显示在中间
			y = (pageHeight - menuHeight) / 2;
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.INVISIBLE);
		}
		// With showDel, the digest button becomes a delete button and keeps the digest to act on;
		// otherwise this.digest is cleared.
		if (showDel==true) {
			this.digestButton.setText(activity.getString(R.string.txt_del_book));
			this.digest = digest;
		} else {
			this.digestButton.setText(activity.getString(R.string.bookreader_digest_name));
			this.digest = null;
		}
		// The menu is always centred horizontally, so a 720 px page with a 400 px menu gives x =
		// 160. A showing menu is moved rather than reopened.
		if(selectMenu.isShowing()) {
			selectMenu.update((pageWidth-menuWidth)/2,y,-2,-2);
		} else {
			selectMenu.showAtLocation(this.getRootView(), Gravity.NO_GRAVITY,
				(pageWidth-menuWidth)/2, y);
		}
	}
	
	/**
	 * This hides both handles and the menu and clears selectionActive. It keeps the selection
	 * points and ends, and always returns true.
	 */
	public final boolean dismissSelectMenu() {
		selectionActive = false;
		if (this.leftHandlePopup != null && this.leftHandlePopup.isShowing())
			this.leftHandlePopup.dismiss();
		if (this.rightHandlePopup != null && this.rightHandlePopup.isShowing())
			this.rightHandlePopup.dismiss();
		if (this.selectMenu != null && this.selectMenu.isShowing())
			this.selectMenu.dismiss();
		return true;
	}
	
	/**
	 * selectionActive ends up equal to !hard. In both cases the points are emptied and both ends
	 * set to null, so onDraw paints no highlight.
	 */
	public final void endSelection( boolean hard ) {
		dismissSelectMenu();
		if(hard) {
			selectionActive = false;
		} else {
			selectionActive = true;
		}
		selectionPoints.clear();
		startPoint = null;
		endPoint = null;
		
		invalidate();
	}
	/**
	 * This clears the highlight but keeps startPoint and endPoint. postInvalidate lets it be
	 * called off the UI thread.
	 */
	public final boolean clearSelection() {
		selectionActive = false;
		selectionPoints.clear();
		postInvalidate();
		return true;
	}

	/**
	 * Returns a two-element list, start then end; either element may be null after endSelection.
	 */
	public final ArrayList getSelectionEnds() {
		ArrayList selectionEnds = new ArrayList();
		selectionEnds.add(startPoint);
		selectionEnds.add(endPoint);
		return selectionEnds;
	}

	/**
	 * sets the page dimensions affecting the scrolling animation
	 * 
	 * @param pgwidth
	 *            the page width in pixels
	 * @param pgheight
	 *            the page height in pixels
	 */
	public void setPageSize(int pgwidth, int pgheight) {
		pageWidth = pgwidth;
		pageHeight = pgheight;
		int action = CloudaryApplication.getDefaultPrefs().getInt(
				"pagemode", 0);
		// Screens above density 1.5 get 800 in every case except portrait in a non-zero page mode
		// (400). Otherwise, portrait gives 600 or 300 and landscape 500 or 400 for mode 0 or
		// other. Density 2.0, 720x1280, mode 1 gives 400.
		if (CloudaryApplication.screenDensity > 1.5) {
			if (pageWidth < pageHeight) {
				if (action == 0)
					scrollDuration = 800;
				else
					scrollDuration = 400;
			}
			else {
				if (action == 0)
					scrollDuration = 800;
				else
					scrollDuration = 800;
 
			}
		} else if (CloudaryApplication.screenDensity <= 1.5) {
			if (pageWidth < pageHeight) {
				if (action == 0)
					scrollDuration = 600;
				else
					scrollDuration = 300;
			} else {
				if (action == 0)
					scrollDuration = 500;
				else
					scrollDuration = 400;

			}
		}
		pageScale = pageWidth * 8.0f / 480.0f;
		edgeThreshold = pageWidth >> 3;
	}

	public void updatePageEdge(float x, float y) {
		// These are integer thirds. On a 480x800 page, (100, 700) has x < 160 and y > 266, so
		// atPageStart becomes false, while (400, 700) sets it to true.
		if ((x < pageWidth * 2 / 3 && y < pageHeight / 3)
				|| (x < pageWidth / 3 && y > pageHeight / 3))
			atPageStart = false;
		else
			atPageStart = true;
	}

	/**
	 * sets the bitmaps representing the current and next page
	 * 
	 * @param current
	 *            the current page bitmap
	 * @param next
	 *            the next page bitmap
	 */
	public final void setPageBitmaps(Bitmap current, Bitmap next) {
		// Only the references are stored; the caller keeps owning and updating the bitmaps.
		currentBitmap = current;
		nextBitmap = next;
	}

	/**
	 * sets a page background
	 * 
	 * @param bgdraw
	 *            a drawable providing background to the page
	 */
	public final void setPageBackground(Drawable bgdraw) {
		pageBackground = bgdraw;
		if (pageBackground != null) {
			// The bounds come from the page size at call time, so a later setPageSize does not
			// resize the background.
			pageBackground.setBounds(0, 0, pageWidth, pageHeight);
		}
	}

	/**
	 * sets the color for the default page
	 * 
	 * @param color
	 *            the page color
	 */
	public void setPageColor(int color) {
		pageColor = color;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While the Scroller runs, each draw copies its position into scrollPoint and invalidates
		// again. That keeps the animation redrawing until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			float x = scroller.getCurrX();
			float y = scroller.getCurrY();
			scrollPoint.x = x;
			scrollPoint.y = y;
			invalidate();
		}
	}

	/**
	 * stops any current animation
	 */
	public final void stopScrolling() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// Stopping also revokes any permission to turn, not just the animation.
		resetTurnFlags();
		invalidate();
	}

	/**
	 * disables page turning determined by screen motion
	 */
	public final void disablePageTurn() {
		startTurnEnabled = false;
		endTurnEnabled = false;
	}

	/**
	 * enables page turning determined by screen motion
	 */
	public final void enablePageTurn() {
		startTurnEnabled = true;
		endTurnEnabled = true;
	}

	/**
	 * handles any anomalies encountered at the page edges, returns true if page
	 * turning runs smoothly, otherwise false
	 */
	protected final boolean handlePageEdge() {
		boolean normal = false;

		// atChapterStart is set true by checkChapterEdge only when drawPageBuffer succeeds. So
		// when away from the page start without that, both turn directions are blocked and a start
		// toast may show.
		if (!atPageStart && !atChapterStart) {
			startTurnEnabled = false;
			endTurnEnabled = false;
			if (showStartToast)
				UiUtil.showShortToast(this.activity, activity
						.getString(R.string.toast_book_read_reach_start));
		} else if (atPageStart && !atChapterEnd) {
			startTurnEnabled = false;
			endTurnEnabled = false;
			if(showEndToast)
				if(activity.getBook().typeCode==0){
					activity.getPageProvider().storeReadStatus2();
					activity.getPageProvider().refreshCurrent();
				}else{
					UiUtil.showShortToast(this.activity, activity
							.getString(R.string.toast_book_read_reach_end));
				}
		} else {
			normal = true;
		}

		return normal;
	}

	public void resetTurnFlags() {
		// page turn not permitted
		startTurnEnabled = false;
		endTurnEnabled = false;
	}

	/**
	 * turns the page unless the touch started near the left edge
	 */
	public boolean turnPageIfDragged() {
		boolean handled = false;
		// Both branches do the same thing: any touch that went down at or right of 20% of the
		// width, 96 px on a 480 px page, turns in the atPageStart direction.
		if (atPageStart) {
			if (!(downPoint.x < (pageWidth * 0.2f))) {
				turnPageByDirection( atPageStart);
				handled = true;
			}
		} else {
			if (!(downPoint.x < (pageWidth * 0.2f))) {
				turnPageByDirection( atPageStart);
				handled = true;
			}
		}

		return handled;
	}

	/**
	 * abort any animation in progress
	 */
	protected void abortScroll() {
		if (!scroller.isFinished())
			scroller.abortAnimation();
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		boolean handle = false;
		longPressAllowed = true;
		singleTapAllowed = true;
		// Touches claimed by the note layer only stop the scroll, and the method then reports the
		// tap as unhandled.
		if ( activity.viewGroup.handleNoteTouch(event) ) {
			abortScroll();
		} else {
			float x = event.getX();
			float y = event.getY();
			// The middle ninth of the page (middle third on both axes, 160..320 by 266..533 on
			// 480x800, exclusive) opens the menu instead of turning.
			if (x > pageWidth / 3 && x < pageWidth * 2 / 3 && y > pageHeight / 3 && y < pageHeight * 2 / 3) { 
				activity.getPageProvider().canTurnPage = true;
				abortScroll();
				activity.showMenu( true );
				handle = true;
			} else {
				resetTurnFlags();
				// With animation on, turnPage(false) runs. Without it, the next bitmap replaces
				// the current one only when handlePageEdge allows the turn. Either way
				// turnPageByDirection then runs.
				if (pageAnimation) {
					turnPage( false );
				} else {
					if( handlePageEdge() ) {
						currentBitmap = nextBitmap;

					}
				}
				turnPageByDirection( atPageStart);
				invalidate();
				handle = true;
			}
		}
		return handle;
	}
	 
	protected final void turnPageByDirection( boolean goNext ) {
		// true calls isPageable and false calls canLayout. An IOException is printed and not
		// rethrown, so the tap still redraws.
		try{
			if(goNext) {
				activity.getPageProvider().isPageable();
			} else { 
				activity.getPageProvider().canLayout();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLongPress(MotionEvent event) {
		boolean handled = false;
		// Selection happens only when the book allows it; the scroll is aborted only while
		// longPressAllowed is set.
		if(!activity.getBook().isSelectionDisabled()) {
			selectWordAt(event);
			handled = true;
		}
		if(handled) {
			if (longPressAllowed) {
				abortScroll();
			}
		}
		
	}
	private void selectWordAt( MotionEvent event)
	{
		// Without a chapter or its lines there is nothing to select.
		if (this.pageModel.getCurrentChapter() == null || this.pageModel.getCurrentChapter().lines == null) {
			return;
		}
		int i,j, k = 0;
		for( i=0;i<this.pageModel.getCurrentChapter().lines.size();i++ ) { 
			if( i < this.pageModel.getCurrentChapter().lines.size()-1 && pageLayout.getLineEnd(this.pageModel, i) != null && event.getRawY() >= (pageLayout.getLineEnd(this.pageModel, i).y-pageLayout.getTextSize() ) && (event.getRawY()<(pageLayout.getLineEnd(this.pageModel, i+1).y-pageLayout.getTextSize()))) { 
				break;
			}
			else if( i == (this.pageModel.getCurrentChapter().lines.size()-1) && pageLayout.getLineEnd(this.pageModel, i) != null && event.getRawY() >= (pageLayout.getLineEnd(this.pageModel, i).y-pageLayout.getTextSize())) { 
				
				break;
			}
		}
		// no line matched the touch: fall back to the first line
		if (i >= this.pageModel.getCurrentChapter().lines.size()) {
			i = 0;
		}
		// Only the pass with j == i does work. It sets k to the character whose hit box [p(k).x -
		// textSize, p(k+1).x - textSize) contains rawX, or to the last index if none does. With
		// textSize 30, points 10, 40, 70 and rawX 25, k is 1.
		for( j=0;j<this.pageModel.getCurrentChapter().lines.size();j++ ) { 
			
			if( j == i ) {
					for( k=0;this.pageModel.getCurrentChapter().linePoints.size()>i&&k<this.pageModel.getCurrentChapter().linePoints.get(i).size();k++ ) { 
							if( k == this.pageModel.getCurrentChapter().linePoints.get(i).size()-1 ) {
								k = this.pageModel.getCurrentChapter().linePoints.get(i).size()-1;
								break;
							}
							if( event.getRawX() >= (this.pageModel.getCurrentChapter().linePoints.get(i).get(k).x-pageLayout.getTextSize() ) && (event.getRawX()<(this.pageModel.getCurrentChapter().linePoints.get(i).get(k+1).x-pageLayout.getTextSize()))) { 
								break;
							}
					}
					break;
			}
		}
		if(!TextUtils.isEmpty(this.pageModel.getCurrentChapter().lines.get(i).text)){
			// The delimiters cover ASCII space and punctuation plus the full-width space and
			// common full-width CJK punctuation.
			String delimiters = " 　,./~!@#$%^&*()_+{}|:\"<>?`-=[];，。！＠＃￥％……＆×（）——＋－＝｛｝【】：；“‘《》？、＼｜·'";
			// A touch on a delimiter selects just that one character.
			if(delimiters.contains(String.valueOf(this.pageModel.getCurrentChapter().lines.get(i).text.charAt(k)))){ 
				startPoint = this.pageModel.getCurrentChapter().linePoints.get(i).get(k);
				endPoint = startPoint;
				selectionActive = true;
				selectionPoints = PageRenderer.splitLineSegments(this.pageModel, startPoint,
						endPoint);
				invalidate();
			}
			else{
				
				// extend the selection forward to the next delimiter
				boolean breakflag = false;
				// This scans forward from (i, k), across lines, to the first delimiter. The end is
				// the character before it, or the last character of the previous line when the
				// delimiter sits in column 0.
				int m=i,n=k;
				while(!breakflag){
					while(n<this.pageModel.getCurrentChapter().lines.get(m).text.toString().length()){   
								if(delimiters.contains(String.valueOf(this.pageModel.getCurrentChapter().lines.get(m).text.toString().charAt(n)))){
									if(n==0){				
										m--;			
										endPoint = this.pageModel.getCurrentChapter().linePoints.get(m).get(this.pageModel.getCurrentChapter().linePoints.get(m).size()-1);
									}
									else{
										endPoint = this.pageModel.getCurrentChapter().linePoints.get(m).get(n-1);
									}
									breakflag = true;
									break;
								}
								else{							
									n++;
									continue;
								}
					}	
					++m;
					n=0;
					// If no delimiter follows before the lines run out, the end becomes the last
					// character of the last line.
					if(!breakflag&&m>=this.pageModel.getCurrentChapter().lines.size()){
						endPoint = this.pageModel.getCurrentChapter().linePoints.get(this.pageModel.getCurrentChapter().linePoints.size()-1).get(this.pageModel.getCurrentChapter().lines.get(this.pageModel.getCurrentChapter().linePoints.size()-1).text.toString().length()-1);
						break;
					}
				}
				// extend the selection backward to the previous delimiter
				breakflag = false;
				// This scans backward from k to a delimiter. The start is the character after it,
				// or the first character of the next line when the delimiter ends its line. For
				// "ab cd" touched on 'd', the space at index 2 makes 'c' the start.
				while(!breakflag){
					while(k>=0){   
							if(delimiters.contains(String.valueOf(this.pageModel.getCurrentChapter().lines.get(i).text.toString().charAt(k)))){
									if(k==(this.pageModel.getCurrentChapter().lines.get(i).text.toString().length()-1)){
										i++;				
										startPoint = this.pageModel.getCurrentChapter().linePoints.get(i).get(0);
									}
									else{
										startPoint = this.pageModel.getCurrentChapter().linePoints.get(i).get(k+1);
									}
									breakflag = true;
									break;
							}
							k--;
					}	
					i = i-1;
					// Running past the first line without a delimiter starts the selection at the
					// chapter's first point.
					if(!breakflag && i<0 && k<=0){
						startPoint = this.pageModel.getCurrentChapter().linePoints.get(0).get(0);
						break;
					}
					k = !breakflag ? this.pageModel.getCurrentChapter().lines.get(i).text.toString().length()-1 : k;
				}
				// selectionActive is set only when both ends were found, but the points are
				// rebuilt and the view redrawn in any case.
				if(startPoint != null && endPoint != null){ 
					selectionActive = true;
				}
				selectionPoints = PageRenderer.splitLineSegments(this.pageModel, startPoint,
					endPoint);
				invalidate();
			}
		}
	}
	@Override
	public boolean onScroll(MotionEvent event, MotionEvent unToucheEvent, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		
	}
	
	/**
	 * Returns false only when neither ignoreTouch nor an active selection claims the event.
	 * ignoreTouch swallows every event until the ACTION_UP that clears it.
	 */
	public boolean handleSelectionTouch(MotionEvent event) {
		boolean handled = true;
		if(this.ignoreTouch){
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP: {
				this.ignoreTouch = false;
				break;
			}}
		}
		else if( selectionActive ) {
			boolean downValid = true;
			// An ACTION_DOWN above the start or below the end line ends the selection softly,
			// which leaves selectionActive true. selectionDragged makes the next ACTION_UP drop
			// the active state after reselecting.
			if(event.getAction() == MotionEvent.ACTION_DOWN && (event.getY()<startPoint.y || event.getY() > endPoint.y) ) {
				downValid = false;
				selectionDragged = true;
			}
			if( !downValid ) {
				endSelection(false);
			} else {
				switch(event.getAction()) {
				// On lift, the word under the finger is reselected, the magnifier stops and the
				// menu is shown at the new ends.
				case MotionEvent.ACTION_UP: {
					selectWordAt( event);
					isMoving = false;
					showSelectMenu(startPoint, endPoint, false, null);
					if(selectionDragged) {
						selectionActive = false;
						selectionDragged = false;
					}
					
					break;
				}
				case MotionEvent.ACTION_MOVE:
					// The raw y is clamped into [extra, pageHeight - extra], with extra a quarter
					// of the magnifier width. A 360 px magnifier gives 90, so the clip centre
					// stays inside the page.
					touchX = (int)event.getRawX();
					touchY = (int)event.getRawY();
					int extra = magnifierSource.getWidth() / 4;
						touchY= Math.max(extra, touchY);
						touchY = Math.min(pageHeight-extra, touchY);
						isMoving = true;
						selectionActive = true;
						CircleBitmapUtil
								.clipCircle(currentBitmap, magnifierBitmap, touchX, touchY,magnifierSource);
						invalidate();
						break;
				}
			}
		} else if(this.ignoreTouch){
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP: {
				this.ignoreTouch = false;
				break;
			}}
		} else {
			handled = false;
		}
		return handled;
	}
	public final void checkChapterEdge( boolean atEnd ) {
		if(!atEnd) {
			// If isAtChapterStart gives the same answer on both calls, this passes only at a
			// chapter start where canSwitch(false) refuses. That clears atChapterStart, and the
			// start toast is armed only at the book start. Otherwise the flag becomes true only
			// when drawPageBuffer succeeds.
			if( this.activity.getPageProvider().isAtChapterStart() && (!this.activity.getPageProvider().isAtChapterStart() || !activity.getPageProvider().canSwitch(false))) {
				if(activity.getPageProvider().atBookStart)
					showStartToast = true;
				else
					showStartToast = false;
				atChapterStart = false;
			} else if(pageLayout.drawPageBuffer(pageCanvas,activity.getBook().typeCode)){
				atChapterStart = true;
			}
		} else{
			// This mirrors the start check with isAtChapterEnd, canSwitch(true), atBookEnd and
			// drawPageAt driving atChapterEnd and showEndToast.
			if(this.activity.getPageProvider().isAtChapterEnd() && ( !activity.getPageProvider().isAtChapterEnd() || !activity.getPageProvider().canSwitch(true))) {
				if(activity.getPageProvider().atBookEnd)
					showEndToast = true;
				else
					showEndToast = false;
				atChapterEnd = false;
			} else if(pageLayout.drawPageAt(pageCanvas, activity.getBook().typeCode)) {
				atChapterEnd = true;
			}
		}
	}
	public int touchX, touchY;
	private boolean isMoving;
	private int unusedIndex = 0;
	

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageColor != 0)
			canvas.drawColor(pageColor);
		// The background drawable is painted only on a draw where BookReaderActivity.isVisible is
		// set, and the flag is then cleared, so later draws show only pageColor under the page.
		if (BookReaderActivity.isVisible) {
			if (pageBackground != null)
				pageBackground.draw(canvas);
			BookReaderActivity.isVisible = false;
		}
		
		if( activity.isOnlineMode) {
			String errMsg = "请选择章节阅读";
			double phraseW = activity.pageView.textPaint.measureText(errMsg);
			// The message is centred horizontally by its measured width, with its baseline at half
			// the page height.
			canvas.drawText(errMsg, (float) (pageWidth/2-(phraseW/2)), pageHeight/2,activity.pageView.textPaint);
		}
		
		canvas.save();
		drawPage(canvas, currentBitmap, nextBitmap);
		
		// The highlight is a translucent fill; the two end markers use an opaque colour.
		if (selectionActive) {
			ArrayList selectionPoints1 = this.selectionPoints;
			Paint hlPaint = new Paint();
			hlPaint.setColor(0x40FFF000);
			hlPaint.setStyle(Paint.Style.FILL);
			hlPaint.setStrokeWidth((float) 5);
			Paint menuPaint = new Paint();
			menuPaint.setColor(0xFFFCC302);
			menuPaint.setStyle(Paint.Style.FILL);
			menuPaint.setStrokeWidth((float) 4);
			// Each point marks a character's right edge. Rects span from x minus the page word
			// width to x, and from y + ascent to y + descent.
			float textSize = pageLayout.getPageWordWidth();
			float top = pageLayout.getAscent();
			float bottom = pageLayout.getDescent();
			if (selectionPoints1 != null && selectionPoints1.size() > 0) {

				if (selectionPoints1.size() == 1) { 
					canvas.drawRect(
							((PointF) selectionPoints1
									.get(selectionPoints1.size() - 1)).x
									- textSize,
							((PointF) selectionPoints1
									.get(selectionPoints1.size() - 1)).y
									+ top,
							((PointF) selectionPoints1
									.get(selectionPoints1.size() - 1)).x,
							((PointF) selectionPoints1
									.get(selectionPoints1.size() - 1)).y
									+ bottom, hlPaint);
				} else {
					// Points come in pairs, and each pair (i, i+1) is one run from a start
					// character to an end character on a line.
					for (int i = 0; i < selectionPoints1.size(); i += 2) {
						canvas.drawRect(((PointF) selectionPoints1.get(i)).x
								- textSize,
								((PointF) selectionPoints1.get(i)).y + top,
								((PointF) selectionPoints1.get(i + 1)).x,
								((PointF) selectionPoints1.get(i + 1)).y
										+ bottom, hlPaint);
					}
				}
				// The start marker sits 2 px left of the first character's left edge. The left
				// handle is centred on it, with its top two-thirds of handleHeight above the
				// ascent line, computed as integers: 72 / 3 * 2 = 48.
				canvas.drawLine(startPoint.x-textSize-2,
						startPoint.y + top, startPoint.x-textSize-2, startPoint.y
								+ bottom, menuPaint);
				if (leftHandlePopup.isShowing()) {
					leftHandlePopup.update((int) (startPoint.x-textSize
							- handleWidth / 2),
							(int) (startPoint.y + top - handleHeight / 3 * 2),
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					leftHandlePopup.showAtLocation(this.getRootView(),
							Gravity.NO_GRAVITY,
							(int) (startPoint.x-textSize - handleWidth / 2),
							(int) (startPoint.y + top - handleHeight / 3 * 2));
				}
				canvas.drawLine((endPoint.x),
						endPoint.y + top, endPoint.x, (endPoint.y + bottom),
						menuPaint);
				// The right handle is centred 2 dp right of the end marker, with its top at
				// endPoint.y. Because this runs in onDraw, every redraw moves both handle popups.
				if (rightHandlePopup.isShowing()) {
					rightHandlePopup.update(
							(int) (endPoint.x+ DensityUtil.dip2px(activity , 2)
									- handleWidth / 2), (int) endPoint.y,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					rightHandlePopup.showAtLocation(this.getRootView(),
							Gravity.NO_GRAVITY,
							(int) (endPoint.x + DensityUtil.dip2px(activity, 2) - handleWidth / 2),
							(int) endPoint.y);
				}
			}
		}
		System.out.println("");
		canvas.restore();
	}

	/**
	 * Subclasses paint the page or the turn in progress from the two bitmaps; onDraw calls this
	 * between canvas save and restore, under the selection overlay.
	 */
	protected abstract void drawPage(Canvas canvas, Bitmap currentBitmap,
			Bitmap nextBitmap);

	/**
	 * onSingleTapUp calls this with false when page animation is enabled.
	 */
	protected abstract void turnPage(boolean skip);

}
