/*
 * Hosts the reading screens as a swipeable workspace whose children, in order, are a chapter list,
 * one page widget chosen by the page mode, and a comment panel. Two shared RGB_565 bitmaps are the
 * page surfaces: the layout helper draws the current page onto the front one, and on a touch down
 * the neighbouring page is drawn onto the back one before the widget handles the gesture. Font,
 * spacing and theme setters change the layout helper or widget colours and then redraw the page.
 * Bookmarks are kept both in the settings database and in the current chapter's list of tag
 * positions, which the page drawing reads back.
 */
package com.quararex.cloudary.bookreader;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.FileInfo;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.BitmapUtils;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.widget.Workspace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import unnamed.StatPreference;

public class BookReaderViewGroup extends Workspace
{
	public PageBookReadChapter chapterView;
	
	private static float scale = 0;
	/**
	 * Last clock reading taken by updateTime and handed to the layout helper for the page clock.
	 */
	private int hour;
    private int minute;
	BookReaderActivity activity;
	final int initialValue = 5;	
	/**
	 * Set by saveBookmark to the date text and the page excerpt, and null until the first save.
	 */
	private String[] shareText;
	public PageReadCommemtView commentView = null;

	/**
	 * Front holds the page currently shown; back holds the adjacent page prepared on ACTION_DOWN
	 * in handleTouch.
	 */
	Bitmap frontBitmap;
	Bitmap backBitmap;
	/**
	 * Bound to the bitmaps afresh on every setupPages call, so they follow whichever cached
	 * bitmaps were picked up.
	 */
	Canvas frontCanvas;
	Canvas backCanvas;
	
	/**
	 * 0: scroll page
	 * 1: horizontal page
	 * 2: simple page
	 * 888: vertical page
	 */
	public int pageMode = 0;

	/**
	 * setupPages builds only the widget for the mode it is given, so the others keep whatever they
	 * held before, null at first, and getDecorator may return null for them.
	 */
	private BookReaderPageDecorator scrollPage;
	private BookReaderPageDecorator simplePage;

	private BookReaderPageDecorator verticalPage;

	private BookReaderPageDecorator horizontalPage;
	
	private PageRenderer layoutHelper;

	private Bitmap blankBitmap = null;
	private int width;
	private int height;
	
	SharedPreferences prefs;

	/**
	 * layoutHelper is assigned before updateTime runs, because updateTime pushes the clock into
	 * it.
	 */
	public BookReaderViewGroup(BookReaderActivity context, int width, int height, PageRenderer helper)
	{
		super(context, 1);
		this.width = width;
		this.height = height;
		this.activity = context;
		this.layoutHelper = helper;
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		// load preferences
		prefs = CloudaryApplication.getDefaultPrefs();
				
		//set current system time
		updateTime();
		// The stored page mode defaults to 0, the scroll widget, and must be set before setupPages
		// because the theme lookup there goes through this field.
		pageMode = prefs.getInt("pagemode", 0);
		setupPages(activity, this.width, this.height, pageMode);
	}
	
    /**
     * Returns null for an unknown mode or a mode whose widget has not been built yet, so callers
     * test the result before use.
     */
    public final BookReaderPageDecorator getDecorator(int pagemode)
	{
		BookReaderPageDecorator decorator = null;
		switch (pagemode) {
			case 0:
				decorator = this.scrollPage;
				break;
			case 1:
				decorator = horizontalPage;
				break;
			case 2:
				decorator = simplePage;
				break;
			case 888:
				decorator = verticalPage;
				break;
			default:
				break;
		}
		return decorator;
	}
	
	public final void setupPages(BookReaderActivity activity, int w, int h, int mode)
	{
		// Clears earlier children first so that a second call does not stack another set of
		// screens.
		this.removeAllViews();
		// With a zero width or height nothing is rebuilt and the workspace is left with no
		// children.
		if (w * h != 0) {
			frontBitmap = null;
			backBitmap = null;
			// The first two cached drawables are reused as front and back bitmaps; new ones are
			// allocated and added to the cache only when the cache is shorter, so later calls
			// share the same surfaces.
			if(BitmapUtils.cachedDrawables.size() > 0)
				frontBitmap = ((BitmapDrawable)BitmapUtils.cachedDrawables.get(0)).getBitmap();
			else {
				frontBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				BitmapUtils.addDrawable(new BitmapDrawable(frontBitmap));
			}
			if(BitmapUtils.cachedDrawables.size() > 1)
				backBitmap = ((BitmapDrawable)BitmapUtils.cachedDrawables.get(1)).getBitmap();
			else {
				backBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				BitmapUtils.addDrawable(new BitmapDrawable(backBitmap));
			}
			frontCanvas = new Canvas(frontBitmap);
			backCanvas = new Canvas(backBitmap);

			LinearLayout.LayoutParams cs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			
			// The comment panel takes seven eighths of the width, e.g. a width of 480 gives 420.
			int lex = w * 7 / 8;
			
			ReaderPreferences.getInstance();
			int sid = BookReaderActivity.getPrefInt(activity, "read_theme", 0);
			
			// The chapter list is added only for the four known modes, so for those it becomes
			// screen 0, the page widget screen 1 and the comment panel screen 2.
			if(0 == mode || 1 == mode || 2 == mode || 888 == mode) {
				chapterView = new PageBookReadChapter(this.activity);
				this.addView(chapterView, cs);
			}
			switch (mode) {
				case 0:
					scrollPage = new BookReaderScrollPageWidget(activity, w, h, frontCanvas, backCanvas);
					scrollPage.setOnTouchListener(touchListener);
					// applyThemeBackground finds the widget through the pageMode field, so it
					// styles this new widget only when that field equals mode, as it does when
					// called from the constructor.
					applyThemeBackground(sid);
					this.addView(scrollPage, cs);
					break;
				case 1:
					horizontalPage = new BookReaderHorizontalPageWidgetEx(activity, w, h, frontCanvas, backCanvas);
					horizontalPage.setOnTouchListener(touchListener);
					applyThemeBackground(sid);
					this.addView(horizontalPage, cs);
					break;
				case 2:
					simplePage = new BookReaderSimplePageWidgetEx(activity, w, h, frontCanvas, backCanvas);
					simplePage.setOnTouchListener(touchListener);
					applyThemeBackground(sid);
					this.addView(simplePage, cs);
					break;
				case 888:
					verticalPage = new BookReaderVerticalPageWidgetEx(activity, w, h, frontCanvas, backCanvas);
					verticalPage.setOnTouchListener(touchListener);
					applyThemeBackground(sid);
					this.addView(verticalPage, cs);
					break;
				default:
					break;
			}
			
			commentView = new PageReadCommemtView(activity, lex, this.activity.getBook().bookKey);
			// The panel's height is the stored view height, not the h argument.
			this.addView(commentView, lex, this.height);
		}
	}
	
	public final void invalidateDecorator(int pagemode)
	{
		BookReaderPageDecorator decorator = getDecorator(pagemode);
		if (decorator != null) {
			decorator.invalidate();
		}
	}

	/**
	 * Re-paginates before drawing: the provider lays out and resumes first, and an IOException
	 * there is only printed, so drawing still goes ahead. The draw is skipped if the front bitmap
	 * is missing or recycled.
	 */
	synchronized final public void drawPageSync(int pagemode)
	{
		this.activity.getPageProvider().onLayout();
		try {
			this.activity.getPageProvider().onResume();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		if (this.frontBitmap == null || this.frontBitmap.isRecycled()) {
			return;
		}
		layoutHelper.drawPageContent(this.frontCanvas, this.activity.getPageProvider());
		BookReaderPageDecorator decorator = getDecorator(pagemode);
		if (decorator != null) {
			decorator.pageAnimation = ReaderPreferences.getInstance().isPageAnimationEnabled();
			// Both sides get the front bitmap, so no turn is pending and the widget shows a still
			// page.
			decorator.setPageBitmaps(this.frontBitmap, this.frontBitmap);
			decorator.stopScrolling();
		}
	}
	
	/**
	 * Redraws from the existing pagination without asking the provider to lay out again, which is
	 * enough when only colours change.
	 */
	synchronized final public void drawPage(int pagemode)
	{
		if (this.frontBitmap == null || this.frontBitmap.isRecycled()) {
			return;
		}
		layoutHelper.drawPageContent(this.frontCanvas, this.activity.getPageProvider());
		BookReaderPageDecorator decorator = getDecorator(pagemode);
		if (decorator != null) {
			decorator.pageAnimation = ReaderPreferences.getInstance().isPageAnimationEnabled();
			decorator.setPageBitmaps(this.frontBitmap, this.frontBitmap);
			decorator.stopScrolling();
		}
	}
	
    public final void setTouchEnabled(boolean enabled)
	{
		BookReaderPageDecorator decorator = getDecorator(pageMode);
		if (decorator != null) {
			if (enabled) {
				decorator.setOnTouchListener(null);
				
			} else {
				decorator.setOnTouchListener(touchListener);
			}
		}
	}
	
	public final void setFontSize(int input)
	{
		layoutHelper.setTextSize(input);
	
		// Seeking to the current start position with the flag set makes the provider re-paginate
		// the chapter under the new size from the same point.
		activity.getPageProvider().onSeek(activity.getPageProvider().getStartPos(), true);

		drawPageSync(pageMode);
	}
	
	public final void setThemeIndex(int pos)
	{
		applyTheme(pos);				
	}

	/**
	 * Type 0 restores the saved day theme; type 1 sets the night theme in the layout helper and
	 * the night background colour; other types do nothing.
	 */
	public final void setThemeOption(int type)
	{
		int sid = BookReaderActivity.getPrefInt(this.activity, "read_theme", 0);
		switch (type) {
		case 0:
			applyTheme(sid);					
			break;
		case 1:
			StatPreference.getInstance().decreaseCount33();
			layoutHelper.applyTheme(type, sid);
			applyBackgroundColor(getResources().getColor(R.color.font_text_read_night_background));
			drawPage(pageMode);	
			break;
		default:
			break;
		}
	}

	public final void setLineSpacing(int space)
	{
		// The spacing step maps to a lines-per-page value of 100 - space * 10, e.g. space 3 gives
		// 70, and the step is saved under "line_interval".
		layoutHelper.setLinesPerPage(100 - (space * 10));
		BookReaderActivity.putPrefInt(this.activity, "line_interval", space);
		drawPageSync(pageMode);
	}
	
	public final void setIndent(int input)
	{
		layoutHelper.setTextSize(input);
		long pos = activity.getPageProvider().getStartPos();
		activity.getPageProvider().onSeek(pos, true);
		drawPageSync(pageMode);
	}

	/**
	 * Clears the night flag before colouring so that the colour helpers below take their day
	 * branch, and resets the menu's night toggle image and label to match.
	 */
	private void applyTheme(int theme)
	{
		int isnight = BookReaderActivity.getPrefInt(activity, "read_isnight", 0);
		if(1 == isnight) {
			BookReaderActivity.putPrefInt(activity, "read_isnight", 0);
			activity.getMenuPopup().nightChangeView.setBackgroundResource(R.drawable.menu_night_theme);
			activity.getMenuPopup().nightTextView.setText(activity.getString(R.string.menu_night));
		}
		switch (theme) {
		case 999:
			// For the custom theme 999, -111 marks an unset pending value; in that case the second
			// entry of the saved custom colours is used instead.
			if (activity.pendingChapterIndex != -111)
				applyBackgroundColor(activity.pendingChapterIndex);
			else
				applyBackgroundColor(ReaderPreferences.getInstance().getCustomColors()[1]);
			break;
		default:
			applyThemeBackground(theme);
			break;
		}
		
		// The 0 passed here is the same day type that setThemeOption uses for case 0.
		layoutHelper.applyTheme(0, theme);
		
		drawPage(pageMode);	
	}

	/**
	 * Sets a solid page colour and removes any background drawable; while the night flag is set
	 * the night colour is used instead of customColor.
	 */
	private void applyBackgroundColor(int customColor)
	{
		BookReaderPageDecorator decorator = getDecorator(pageMode);
		if (decorator != null) {
			int isnight = BookReaderActivity.getPrefInt(activity, "read_isnight", 0);
			if (isnight == 0) {
				decorator.setPageColor(customColor);
				decorator.setPageBackground(null);
			} else {
				int res = getResources().getColor(R.color.font_text_read_night_background);
				decorator.setPageColor(res);
				decorator.setPageBackground(null);
			}
		}
	}
	
	/**
	 * Looks the theme up in two tables, one giving a page colour and one a background drawable:
	 * theme 7 yields the wood colour and wood drawable, while theme 4 yields the daylight colour
	 * with no drawable. Unknown themes leave colour 0 and no drawable.
	 */
	private void applyThemeBackground(int theme)
	{
		int resColor = 0;
		switch (theme) {
		case 0:
			resColor = getResources().getColor(R.color.font_text_read_soft_background);
			break;
		case 1:
			resColor = getResources().getColor(R.color.font_text_read_kraft_background);
			break;
		case 2:
			resColor = getResources().getColor(R.color.font_text_read_simple_background);
			break;
		case 3:
			resColor = getResources().getColor(R.color.font_text_read_pink_background);
			break;
		case 4:
			resColor = getResources().getColor(R.color.font_text_read_daylight_background);
			break;
		case 5:
			resColor = getResources().getColor(R.color.font_text_read_summer_background);
			break;
		case 6:
			resColor = getResources().getColor(R.color.font_text_read_safe_background);
			break;
		case 7:
			resColor = getResources().getColor(R.color.font_text_read_wood_background);
			break;
		case 8:
			resColor = getResources().getColor(R.color.font_text_read_copeland_background);
			break;
		case 9:
			resColor = getResources().getColor(R.color.font_text_read_eye_background);
			break;
		case 10:
			resColor = getResources().getColor(R.color.font_text_read_agate_background);
			break;
		case 11:
			resColor = getResources().getColor(R.color.font_text_read_chinese_background);
			break;
		case 12:
			resColor = getResources().getColor(R.color.font_text_read_candy_background);
			break;
		case 13:
			resColor = getResources().getColor(R.color.font_text_read_black_background);
			break;
		case 999:
			resColor = ReaderPreferences.getInstance().getCustomColors()[1];
			break;
		default:
			break;
		}
		
		Drawable bg = null;
		switch (theme) {
		case 0:
			bg = null;
			break;
		case 1:
			bg = getResources().getDrawable(R.drawable.theme_kraft);
			break;
		case 2:
			bg = getResources().getDrawable(R.drawable.theme_simple);
			break;
		case 3:
			bg = getResources().getDrawable(R.drawable.theme_sukura);
			break;
		case 4:
			bg = null;
			break;
		case 5:
			bg = getResources().getDrawable(R.drawable.theme_summer);
			break;
		case 6:
			bg = null;
			break;
		case 7:
			bg = getResources().getDrawable(R.drawable.theme_wood);
			break;
		case 8:
			bg = getResources().getDrawable(R.drawable.theme_copeland);
			break;
		case 9:
			bg = null;
			break;
		case 10:
			bg = null;
			break;
		case 11:
			bg = getResources().getDrawable(R.drawable.theme_moxiang);
			break;
		case 12:
			bg = getResources().getDrawable(R.drawable.theme_candy);
			break;
		case 13:
			bg = getResources().getDrawable(R.drawable.theme_black);
			break;
		case 999:
			bg = null;
			break;
		default:			
			break;
		}
		
		BookReaderPageDecorator decorator = getDecorator(pageMode);
		if (decorator != null) {
			int isnight = BookReaderActivity.getPrefInt(activity, "read_isnight", 0);
			// Night mode overrides both tables with the night colour and no drawable.
			if (isnight == 0) {
				decorator.setPageColor(resColor);
				decorator.setPageBackground(bg);					
			} else {
				int res = getResources().getColor(R.color.font_text_read_night_background);
				decorator.setPageColor(res);
				decorator.setPageBackground(null);
			}
		}
	}

	public final void updateBookmark(long pos, boolean del)
	{		
		// Position 0 is treated as 1, matching saveBookmark, which stores 1 for a page that starts
		// at 0.
		if (0 == pos) pos = 1;
		boolean isDelete = (pos < 0);
		
		BaseBookReader br = activity.getPageProvider();
		
		// With del set, the provider's highlights are deleted from the database before the
		// in-memory tags are edited.
		if (del) {
			// remove from the database as well
			ReaderSettings.getInstance().deleteBookmarks(br.getHighlights());
		}

		// remove the bookmark positions from the current chapter
		OneChapter ch = (OneChapter) br.chapters.get(br.getSafeIndex());
		int size = ch.tags.size();
		// A negative position clears every tag in [startPos, endPos) of the current page; e.g. for
		// a page spanning 1000 to 1800, tags [500, 1200, 1500] become [500].
		if (isDelete) {
			// a negative position removes every bookmark on the current page
			for (int i = 0; i < size; i++) {
				long l = (Long) ch.tags.get(i);
				if (br.getStartPos() <= l && l < br.getEndPos()) {					
					// After a removal the index steps back and the size shrinks, so the element
					// that slid into slot i is checked too.
					ch.tags.remove(i);
					size--;
					i--;
					continue;
				}
			}
		} else {
			for (int i = 0; i < size; i++) {
				// A non-negative position removes only the first tag equal to it.
				if (pos == (Long) ch.tags.get(i)) {					
					ch.tags.remove(i);
					break;
				}
			}
		}		
		// The page is re-paginated and redrawn so the bookmark corner reflects the changed tags.
		drawPageSync(pageMode);
	}

    /** Saves a bookmark at the current page. */
    public final void saveBookmark()
	{		
		BaseBookReader br = activity.getPageProvider();		
		// BookRecord fields carry the bookmark under other names: title holds the account id,
		// authorName the book id text, cover the excerpt, status the chapter id, updateTime the
		// position, lastChapter the chapter subtitle, wordCount the chapter row id and intro the
		// date text.
		BookRecord article = new BookRecord();
		article.title = UserAccount.getSdid();
		article.authorName = br.bookIdText;

		// take the first lines of the page, up to 25 characters
		Vector lines = layoutHelper.getLines();
		String line = "";		
		// The excerpt is built from up to three layout lines while it stays under 25 characters,
		// e.g. lines of 9 and 11 characters give 20, so a third line is appended; the result is
		// then cut to 25 characters.
		if(lines.size() > 1 && ((ReadingProgress)lines.get(0)).text.length() < 25) {
			line = ((ReadingProgress)lines.get(0)).text + ((ReadingProgress)lines.get(1)).text;
			if(lines.size() > 2 && line.length() < 25) {
				line = ((ReadingProgress)lines.get(0)).text + ((ReadingProgress)lines.get(1)).text + ((ReadingProgress)lines.get(2)).text;
			} 
		} else {
			line = ((ReadingProgress)lines.get(0)).text;
		}
		
		if(line.length() >= 25)
			article.cover = line.substring(0, 25);
		else article.cover = line;
		
		article.status = br.getCurrentChapterId();
		// A start position of 0 is saved as 1, so a stored bookmark position is never 0.
		if(0 == br.getStartPos()) article.updateTime = 1;
		else
			article.updateTime = br.getStartPos();
		article.lastChapter = ((OneChapter)br.chapters.get(br.getSafeIndex())).subtitle;
		article.wordCount = ReaderSettings.getInstance().getChapterRowId(article.authorName, article.status);

		SimpleDateFormat dateformat1 = new SimpleDateFormat(getResources().getString(R.string.year_month_day));
		// The date is formatted with a pattern taken from resources, then every occurrence of one
		// resource string is replaced with another.
		article.intro = dateformat1.format(new Date()).replace(getResources().getString(R.string.zhou), getResources().getString(R.string.xinqi));
		
		// keep the bookmark positions of the current chapter
		if(0 == this.activity.getBook().typeCode && br.pages != null && br.pages.size() > 0) 
			article.position = br.getCurrentChapter().tags;

		shareText = new String[]{article.intro, article.cover};
		
		if(null == article.cover) {
			Message msg = new Message();
			msg.what = 1017;
			BookReaderActivity.messageHandler.sendMessage(msg);
		} else {
			//save to database
			ReaderSettings.getInstance().saveBookmark(article);		
			
			// flag the current chapter
			((OneChapter) br.chapters.get(activity.getPageProvider().getSafeIndex())).downloaded = true;
				
			// add the position to the chapter's bookmark list
			if(((OneChapter)br.chapters.get(br.getSafeIndex())).tags != null && 
					((OneChapter)br.chapters.get(br.getSafeIndex())).tags.contains(article.updateTime)) { 
			} else {
				// The position is added to the chapter's tags at most once, and the list is
				// created if the chapter has none yet.
				if(((OneChapter)br.chapters.get(br.getSafeIndex())).tags == null)
					((OneChapter)br.chapters.get(br.getSafeIndex())).tags = new ArrayList<Long>();
				((OneChapter)br.chapters.get(br.getSafeIndex())).tags.add(article.updateTime);
			}
			
			// The page is redrawn before message 1018 is sent to the activity handler.
			drawPageSync(pageMode);
			
			Message msg = new Message();
			msg.what = 1018;
			BookReaderActivity.messageHandler.sendMessage(msg);
		}
	}

	public final int getChapterCount()
	{
		return this.activity.getPageProvider().chapters.size();
	}
	
	public final String[] getShareText()
	{
		return shareText;
	}
	
	public final void updateTime() {
		long curTime = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(curTime);
        // HOUR_OF_DAY gives a 24-hour value from 0 to 23.
        hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        minute = mCalendar.get(Calendar.MINUTE);
        layoutHelper.setClockTime(hour, minute);
	}
	
	/**
	 * Opens the digest popup at the top-left corner of the first marked rectangle containing the
	 * touch; with overlapping rectangles, the map's iteration order decides which one wins.
	 */
	private boolean handleLinkTouch(MotionEvent e)
	{
		if (activity.getPageProvider().getTextMarks() != null && activity.getPageProvider().getTextMarks().size() > 0) {
			Iterator iter = activity.getPageProvider().getTextMarks().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				RectF r = (RectF) entry.getKey();
				FileInfo fi = (FileInfo) entry.getValue();
				if (r.contains(e.getX(), e.getY())) {
					getDecorator(pageMode).showDigestPopup(r.left, r.top, fi);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * On a touch inside a note's rectangle, the layout helper locates the note's segments, and the
	 * first two points become the ends of the selection menu, which opens in its note form.
	 */
	public final boolean handleNoteTouch(MotionEvent e)
	{
		if (activity.getPageProvider().getNoteMap().size() > 0) {
			Iterator iter = activity.getPageProvider().getNoteMap().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				RectF r = (RectF) entry.getKey();
				FileInfo fi = (FileInfo) entry.getValue();
				if (r.contains(e.getX(), e.getY())) {
					ArrayList<PointF> ls = null;
					try {
						ls = layoutHelper.findNoteSegments(fi, this.activity.getPageProvider());
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					getDecorator(pageMode).showSelectMenu(ls.get(0), ls.get(1), true, fi);
					return true;
				}
			}
		}
		return false;
	}
	
	// a side screen reached by a swipe loads as the menu's chapter and comment buttons load it
	@Override
	protected void onScreenDragged(int screen) {
		if (screen == 0) {
			new ChapterButtonClickListener(activity.getMenuPopup()).onClick(this);
		} else if (screen == 2) {
			new CommentClickListener(activity.getMenuPopup()).onClick(this);
		}
	}

	//handle touch fetching index
	View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
        	try {
        		return handleTouch(getDecorator(pageMode), event);
			} catch (Exception ex) {
				Logger.getInstance().error("BookReaderViewGroup", "onTouch error --> " + ex);
			}
			return true;
        }    	
    };

	/**
	 * Gates touches in order: while the menu is disabled or the right-side animation is pending,
	 * the touch is swallowed; when another screen is showing, the view snaps back to the page
	 * screen 1 and the widget's turn flags are reset; in online mode a touch down shows the
	 * chapter tip and switches to screen 0.
	 */
	boolean handleTouch(BookReaderPageDecorator decorator, MotionEvent event) {
    	if(!activity.isMenuEnabled || activity.isRightAnimPending())
			return true;
    	
		else {
			if(activity.viewGroup.getCurrentScreen() != 1) {
				activity.viewGroup.setCurrentScreen(1);
				decorator.resetTurnFlags();			
				return true;
			}

			else if (activity.isOnlineMode) {		
				if (activity.viewGroup.getCurrentScreen() != 0) {
					if (event.getAction() == event.ACTION_DOWN) {
						activity.showSelectChapterTip();
						activity.viewGroup.setCurrentScreen(0);						
					}
				}
				return true;
			}
			else {
				try {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Each touch down closes the digest popup; while speech is running, the
						// touch only stops it.
						getDecorator(pageMode).dismissDigestPopup();
						
						if (activity.isSpeaking) {
							activity.stopSpeaking();									
							return true;
						}

						// The bookmark corner spans the layout helper's bookmark width from its x
						// position, from the top edge down to the bookmark height.
						RectF bmRect = new RectF();
						bmRect.left = layoutHelper.getBookmarkX();
						bmRect.top = 0;
						bmRect.right = bmRect.left + layoutHelper.getBookmarkWidth();
						bmRect.bottom = layoutHelper.getBookmarkHeight();
						// touching the bookmark corner of a flagged chapter removes the bookmarks of this page
						if (bmRect.contains(event.getX(), event.getY()) && activity.getPageProvider().chapters != null &&
								((OneChapter) activity.getPageProvider().chapters.
								get(activity.getPageProvider().getSafeIndex())).downloaded) {
							updateBookmark(-1, true);
							return false;
						}

						// Records the touch point, halts any running scroll, and redraws the
						// current page onto the front surface before the back page is prepared.
						decorator.updatePageEdge(event.getX(), event.getY());
						decorator.stopScrolling();

						layoutHelper.drawPageContent(frontCanvas, activity.getPageProvider());

						// An open selection menu is closed and the touch goes no further.
						if (getDecorator(pageMode).isSelectMenuShowing()) {
							getDecorator(pageMode).endSelection(true);
							return false;
						}

						if (handleLinkTouch(event)) {
							return false;
						}

						// The widget's atPageStart flag picks which neighbour is prepared:
						// drawPageAt with canSwitch(true) and the book-end checks, or
						// drawPageBuffer with canSwitch(false) and the book-start checks.
						boolean leftSide = false;
						if(decorator.atPageStart) leftSide = true;

						if(leftSide) {
							boolean isPageEnd = (!activity.getPageProvider().isAtChapterEnd() ||
									(activity.getPageProvider().isAtChapterEnd() &&
									activity.getPageProvider().canSwitch(true) &&
									!activity.getPageProvider().atBookEnd));
							
							// The back page is drawn only when the provider can move on. Otherwise
							// atChapterEnd is cleared and the end toast is flagged when atBookEnd
							// is set.
							if(isPageEnd) {		    	        	
								// The drawing call's result sets atChapterEnd on the widget.
								if(layoutHelper.drawPageAt(backCanvas, activity.getBook().typeCode)) {
									decorator.atChapterEnd = true;
								} else {
									decorator.atChapterEnd = false;
								}
							} else {
								if(activity.getPageProvider().atBookEnd) {
									decorator.showEndToast = true;
								} else {
									decorator.showEndToast = false;
								}
								decorator.atChapterEnd = false;
							}
						} else {
							// True when the provider is not at the chapter start, or is at it but
							// can switch back and is not at the book start.
							boolean isPageStart = (!activity.getPageProvider().isAtChapterStart() ||
									(activity.getPageProvider().isAtChapterStart() &&
									activity.getPageProvider().canSwitch(false) &&
									!activity.getPageProvider().atBookStart));

							if(isPageStart) {					    	        	
								if(layoutHelper.drawPageBuffer(backCanvas, activity.getBook().typeCode)) {
									decorator.atChapterStart = true;
								} else {
									decorator.atChapterStart = false;
								}
							} else {
								if(activity.getPageProvider().atBookStart) {
									// Mirrors the end branch: at the book start the start toast is
									// flagged, and atChapterStart is cleared either way.
									decorator.showStartToast = true;
								} else {
									decorator.showStartToast = false;
								}
								decorator.atChapterStart = false;
							}
						}
						// Unlike drawPage, this passes different front and back bitmaps, so a drag
						// can reveal the prepared page.
						decorator.setPageBitmaps(frontBitmap, backBitmap);
						break;
					}
					// Every action that is not returned early above, including moves and ups, is
					// finally handed to the widget's selection handling; any exception is logged
					// and the touch is consumed.
					return decorator.handleSelectionTouch(event);
				}catch (Exception e) {
					Logger.getInstance().error("BookReaderViewGroup", "handleTouchEvent error --> " + e);
					return true;
				}
			}
		}
    }
    
	public final boolean isPageAnimating()
	{
		// Reports the widget's selection state for the current mode.
		return getDecorator(pageMode).isSelectionActive();
	}
}
