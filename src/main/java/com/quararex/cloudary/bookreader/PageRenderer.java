/*
 * Draws one reading page onto a Canvas: background, footer progress and page label, chapter title,
 * clock and battery, then text lines, bookmark icon and note underlines. setScreenSize and
 * setTextSize derive margins, spacing and the lines-per-page count from screen and font, and push
 * that count and the line width into the BaseBookReader. While drawing, drawTextLine records one
 * point per glyph into the current chapter's linePoints. Note placement and the hit-test methods
 * read those points back, so they only work after a page has been drawn. getPageText builds a
 * spoken passage that borrows following text up to a punctuation mark.
 */
package com.quararex.cloudary.bookreader;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.ChapterInfo;
import com.quararex.cloudary.basetype.FileInfo;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.PathUtil;
import com.quararex.cloudary.util.UiUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import unnamed.CharMapper;

public final class PageRenderer {
	/**
	 * Host activity; supplies resources, preferences, the current book record and the page
	 * provider used by the hit-test methods.
	 */
	private BookReaderActivity activity;
	/**
	 * Reader whose chapter, lines and linePoints the hit-test methods and getPageText use; the
	 * draw methods take their reader as a parameter instead.
	 */
	private BaseBookReader book;
	/**
	 * Tag for the debug log calls in the landscape battery branch and the draw timing in
	 * drawPageAt.
	 */
	private String logTag = "Factory";
	private int screenWidth;
	private int screenHeight;
	/**
	 * Placeholder until the constructor calls setTextSize with the preference-based size.
	 */
	private int textSize = 18;
	private int titleTextSize = 11;
	private int backgroundColor = 0;
	/**
	 * setScreenSize sets this to one sixteenth of the screen width. Example: width 720 gives 720 /
	 * 8 = 90, which is then halved to 45.
	 */
	private int marginLeft = 15;
	/**
	 * setScreenSize stores height / 8 here and then doubles it, so a 1280 high screen gives 320.
	 */
	private int marginTop = 20;
	/**
	 * Recomputed by setTextSize and setLinesPerPage and copied into the reader after each change.
	 */
	private int linesPerPage;
	/**
	 * Extra vertical gap added to textSize for each line; set by setScreenSize from a preference
	 * or by setLinesPerPage.
	 */
	private int lineSpacing = 0;
	private int paragraphIndent = 10;
	private int padding = 0;
	/**
	 * Screen height / 32; the footer baseline sits a third of this above the bottom edge.
	 */
	private int headerHeight = 50;
	private int footerStart = 30;
	/**
	 * Half of footerStart; the vertical anchor for the clock, battery icon and chapter title.
	 */
	private int statusBarTop = 20;
	/**
	 * Screen height minus one eighth of it; the height available to the line block in the
	 * lines-per-page formula.
	 */
	private float contentBottom;
	/**
	 * Screen width minus one eighth of it; used as the line width handed to the reader and as the
	 * justification target in drawLines.
	 */
	private float contentRight;

	/**
	 * Half of the height left over after the line block, so the block is centered vertically
	 * inside contentBottom.
	 */
	private float firstLineY;
	/**
	 * Last value computed by drawPageContent through getReadProgress, in the range 0 to 1.
	 */
	private float readProgress = 0.0f;
	/**
	 * Optional theme image painted over backgroundColor across the whole screen; null means only
	 * the color is used.
	 */
	private Drawable backgroundDrawable;
	private Typeface typeface;
	private Bitmap bookmarkBitmap = null;
	private Bitmap noteBitmap = null;
	/**
	 * Left edge of the bookmark icon, computed in setScreenSize from the width, the margin and the
	 * bitmap width.
	 */
	private int bookmarkX;
	/**
	 * Number of characters getPageText borrowed from the following reader on its last call; the
	 * next call drops that many from its start.
	 */
	private int lineOffset = 0;

	/**
	 * Base paint for body text. drawLines copies it for each page and sets the current typeface on
	 * the copy.
	 */
	public Paint textPaint;
	private Paint titlePaint;
	private Paint progressPaint;
	//paint for time.
	private Paint timePaint;
	/**
	 * Set by setClockTime and drawn right-aligned at the right margin in the header.
	 */
	private String timeText;
	//paint for chapter title.
	private Paint chapterPaint;
	// paint for battery.
	private Paint batteryOutlinePaint;
	private Paint batteryFillPaint;
	private Paint batteryTipPaint;
	
	// Battery level, scaled to the width of the battery icon.
	private int batteryLevel;
	/**
	 * Read for the readprogress and timeandbuttery switches on every draw.
	 */
	private SharedPreferences prefs;
	/**
	 * Top of the text block: statusBarTop plus a density-scaled gap, chosen by width band in
	 * setScreenSize.
	 */
	private int textStartY = 0;
	/**
	 * Baseline of the last line drawn by drawTextLine.
	 */
	public float baseLineY = 0;
	/**
	 * Measured width of the R.string.page text at the current size. It serves as slack in the
	 * justification test and as the underline length for a single note point.
	 */
	private float pageWordWidth;
	
	/**
	 * Order matters. setScreenSize needs bookmarkBitmap, which is decoded just before it.
	 * applyTheme needs every paint to exist, because setPaintColor touches them all. setTextSize
	 * needs contentBottom and lineSpacing from setScreenSize. typeface is still null when the
	 * paints are built, so they start with the default font until loadFont sets the field.
	 */
	public PageRenderer(BookReaderActivity act, int width, int height, BaseBookReader bPageable) {
		activity = act;
		prefs = CloudaryApplication.getDefaultPrefs();
		book = bPageable;
		
		bookmarkBitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_bookmark_draw);
		noteBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_notation);
		setScreenSize(width, height);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(typeface);

		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setSubpixelText(true);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextAlign(Paint.Align.LEFT);
		// The title size comes from the activity's screen-size offset, not from titleTextSize.
		titlePaint.setTextSize(act.getScreenSizeOffset());
		titlePaint.setTypeface(typeface);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setTextAlign(Paint.Align.RIGHT);
		progressPaint.setSubpixelText(true);
		progressPaint.setAntiAlias(true);
		// Footer text is titleTextSize scaled by screen density, e.g. 11 * 2.0 = 22 px on a
		// density-2 screen.
		progressPaint.setTextSize(titleTextSize * CloudaryApplication.screenDensity);

		//setting for time paint.
		timePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		// Right alignment lets the clock be drawn at x = screenWidth - marginLeft so that it ends
		// at the right margin.
		timePaint.setTextAlign(Paint.Align.RIGHT);
		timePaint.setSubpixelText(true);
		timePaint.setAntiAlias(true);
		timePaint.setTextSize(11f * CloudaryApplication.screenDensity);
		timePaint.setStrokeWidth(0);
		//setting for chaptertitle paint.
		chapterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		chapterPaint.setTextAlign(Paint.Align.LEFT);
		chapterPaint.setSubpixelText(true);
		chapterPaint.setAntiAlias(true);
		chapterPaint.setTextSize(11f * CloudaryApplication.screenDensity);
		chapterPaint.setStrokeWidth(0);

		//setting for batteryOutline paint.
		batteryOutlinePaint = new Paint();
		batteryOutlinePaint.setStyle(Paint.Style.STROKE);
		//setting for batteryFill paint.
		batteryFillPaint = new Paint();
		batteryFillPaint.setStyle(Paint.Style.FILL);
		//setting for batteryTip paint.
		batteryTipPaint = new Paint();
		batteryTipPaint.setStyle(Paint.Style.FILL);

		// Both preferences default to 0: day mode with the first theme.
		int nightMode = BookReaderActivity.getPrefInt(act, "read_isnight", 0);
		int themeHint = BookReaderActivity.getPrefInt(act, "read_theme", 0);
		applyTheme(nightMode, themeHint);
		ReaderPreferences.getInstance();
		// The font size comes from ReaderPreferences. setTextSize then recomputes the lines per
		// page, ascent, descent and pageWordWidth from it.
		int fontSize = ReaderPreferences.computeFontSize(activity);
		setTextSize(fontSize);
		// loadFont only sets the typeface field; drawLines applies it to a copy of textPaint on
		// each draw.
		final String fontName = activity.getFontType();
		loadFont(fontName);
	}

	/**
	 * Returns the last recorded point of line i, which is the right edge of that line's final
	 * glyph as stored by drawTextLine. Returns null when i is past the list, or when the entry is
	 * null or empty.
	 */
	public static PointF getLineEnd(final BaseBookReader pageable, final int i) {
		if ((pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints).size() > i && (pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints).get(i) != null
				&& ((ArrayList<?>) (pageable.getCurrentChapter() != null ? pageable.getCurrentChapter().linePoints : null).get(i)).size() != 0)
			return ((PointF) ((ArrayList<?>) (pageable.getCurrentChapter() != null ? pageable.getCurrentChapter().linePoints : null).get(i)).get(((ArrayList<?>) (pageable
					.getCurrentChapter() != null ? pageable.getCurrentChapter().linePoints : null).get(i)).size() - 1));
		else
			return null;
	}

	/**
	 * Returns the first recorded point of line i, the right edge of its first glyph. An empty line
	 * holds only the placeholder point at y 0, so its start never matches a drawn baseline.
	 */
	private static PointF getLineStart(final BaseBookReader pageable, final int i) {
		if ((pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints).size() > i && (pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints).get(i) != null
				&& ((ArrayList<?>) (pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints).get(i)).size() != 0)
			return ((PointF) ((ArrayList<?>) (pageable.getCurrentChapter() != null ? pageable.getCurrentChapter().linePoints : null).get(i)).get(0));
		else
			return null;
	}

	public final int getBookmarkX() {
		return bookmarkX;
	}

	/**
	 * Zero when no bookmark bitmap was decoded.
	 */
	public final int getBookmarkWidth() {
		if (bookmarkBitmap != null)
			return bookmarkBitmap.getWidth();
		else
			return 0;
	}

	public final int getBookmarkHeight() {
		if (bookmarkBitmap != null)
			return bookmarkBitmap.getHeight();
		else
			return 0;
	}

	public final float getPageWordWidth() {
		return pageWordWidth;
	}

	/**
	 * Ascent and descent come from textPaint's font metrics at the current size. Android reports
	 * ascent as negative, so y + ascent lies above the baseline.
	 */
	public final float getAscent() {
		return ascent;
	}

	public final float getDescent() {
		return descent;
	}


	/**
	 * Picks the typeface from a font name. Each of the listed names loads the TTF file named by
	 * cloudary_font_lth_ttf under the external directory. If that file is absent, the default
	 * typeface is used, the fallback name is saved as the font choice, a toast is shown and false
	 * is returned. Any other name gives the default typeface and true.
	 */
	public final boolean loadFont(String aDefaultFontType) {
		boolean result = true; 
		// Without external storage the typeface field is left unchanged and the method returns
		// false after a toast.
		if(CloudaryApplication.isExternalStorageAvailable()){
			String externalDir = PathUtil.getExternalDir();
			
			if (aDefaultFontType.equals("方正兰亭黑")) {
				String fontpath = externalDir + activity.getString(R.string.cloudary_font_lth_ttf);
				if (DensityUtil.fileExists(fontpath)) {
					typeface = Typeface.createFromFile(fontpath);
				}
				else {
					// Saving the fallback name keeps the next load from looking for the missing
					// file again.
					typeface = Typeface.DEFAULT;
					//set font type as system font in config.
					this.activity.saveFontType("系统字体");
					UiUtil.showShortToast(activity, activity.getString(R.string.theme_font_not_fond)); 
					result = false;
				}
			}
			else if (aDefaultFontType.equals("待定")) {
				String fontpath = externalDir + activity.getString(R.string.cloudary_font_lth_ttf);
				if (DensityUtil.fileExists(fontpath)) {
					typeface = Typeface.createFromFile(fontpath);
				}
				else {
					typeface = Typeface.DEFAULT;
					//set font type as system font in config.
					this.activity.saveFontType("系统字体");
					UiUtil.showShortToast(activity, activity.getString(R.string.theme_font_not_fond)); 
					result = false;
				}
			
			}
			else if(aDefaultFontType.equals("待定")){
				String fontpath = externalDir + activity.getString(R.string.cloudary_font_lth_ttf);
				if (DensityUtil.fileExists(fontpath)) {
					typeface = Typeface.createFromFile(fontpath);
				}
				else {
					typeface = Typeface.DEFAULT;
					this.activity.saveFontType("系统字体");
					UiUtil.showShortToast(activity, activity.getString(R.string.theme_font_not_fond)); 
					result = false;
				}
			}
			else
				typeface = Typeface.DEFAULT;
		}
		else{
			result = false;
			UiUtil.showShortToast(activity, activity.getString(R.string.common_sdcard_error));
		}
		
		
		return result;
	}

	/**
	 * Scales a bitmap to the given size and returns the result. The source is recycled whenever a
	 * new bitmap is created, so callers must use only the returned one. Returns null for a null
	 * input or a zero width scale.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
		if (bitmap == null)
			return null;

		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		int zoomWidth = (int) width;
		int zoomHeight = (int) height;
		// Target sizes are truncated to int for this test. Example: a 100 px wide bitmap and width
		// 100.7 give 100 / 100 = 1, so the original comes back unscaled when the height also
		// matches.
		if (zoomWidth / bitmapWidth == 1.0f && zoomHeight / bitmapHeight == 1.0f)
			return bitmap;

		float scaleWidth = width / bitmapWidth;
		float scaleHeight = height / bitmapHeight;
		// A zero width scale, e.g. from width 0, cannot produce a bitmap, so the method gives up.
		if (scaleWidth == 0)
			return null;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		try {
			Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					matrix, true);
			// createBitmap can hand back the same object, so the source is recycled only when a
			// new bitmap was made.
			if (bitmap != b)
				bitmap.recycle();

			bitmap = b;
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the original, unscaled and not recycled, is returned.
			return bitmap;
		}

		return bitmap;
	}

	/**
	 * Trace for 720 x 1280: headerHeight 40, footerStart 53, statusBarTop 26, marginLeft 90 and
	 * marginTop 160. contentRight is then 630 and contentBottom 1120, after which marginLeft
	 * becomes 45 and marginTop 320.
	 */
	public final void setScreenSize(final int width, final int height) {
		screenWidth = width;
		screenHeight = height;
		headerHeight = screenHeight / 32;
		footerStart = screenHeight / 24;
		statusBarTop = footerStart / 2;
		marginLeft = screenWidth / 8;
		marginTop = screenHeight / 8;
		
		// contentRight is taken before marginLeft is halved. Lines start at x = 45 and are
		// justified to a width of 630, so in the example they end at 675 = 720 - 45, giving equal
		// side margins of width / 16.
		contentRight = (screenWidth - marginLeft);
		contentBottom = (screenHeight - marginTop);
		marginLeft /= 2;
		marginTop *= 2;

		// With the default interval 4 the divisor is 100 - 40 = 60, so a 1280 high screen gets
		// 1280 / 60 = 21 px of spacing. Intervals up to 9 keep the divisor positive.
		final int lineInterval = BookReaderActivity.getPrefInt(activity, "line_interval", 4);
		lineSpacing = (screenHeight / ( ( 100 - lineInterval * 10 ) ) );

		// The reader breaks text into lines of this width, so it must match the justification
		// target in drawLines.
		book.setLineWidth(contentRight);

		// Screens under 320 px wide get a 10 dp gap below the status bar; all wider screens get 15
		// dp.
		if (screenWidth < 320) {
			textStartY = statusBarTop + (int) (10.0f * CloudaryApplication.screenDensity);
		}
		if (screenWidth < 480 && screenWidth >= 320) {
			textStartY = statusBarTop + (int) (15.0f * CloudaryApplication.screenDensity);
		}
		if (screenWidth >= 480) {
			textStartY = statusBarTop + (int) (15.0f * CloudaryApplication.screenDensity);
		}

		// The icon's right edge sits 5 px past the right text margin. Example: width 720,
		// marginLeft 45 and a 40 px bitmap give 720 - 45 - 40 + 5 = 640.
		bookmarkX = screenWidth - marginLeft - bookmarkBitmap.getWidth() + 5;
	}

	/**
	 * The argument divides the screen height to give lineSpacing, and the line count follows from
	 * that.
	 */
	public final void setLinesPerPage(final int n) {
		lineSpacing = screenHeight / n;
		// The line count is (contentBottom + spacing) / (textSize + spacing), since the last line
		// needs no trailing gap. Example: contentBottom 1120, textSize 40, height 1280 and n 60
		// give spacing 21 and 1141 / 61 = 18 lines.
		linesPerPage = (int) ((contentBottom + lineSpacing) / (textSize + lineSpacing));

		// Continuing the example: (1120 - 720 - 378 + 21) / 2 = 21.5 px of top offset to center
		// the block.
		firstLineY = (contentBottom - textSize * linesPerPage - linesPerPage * lineSpacing
				+ lineSpacing) / 2.0f;

		// The reader's linesPerPage field receives the lines-per-page count.
		book.linesPerPage = linesPerPage;
	}

	/**
	 * In night mode (nonzero nightMode) the night colors apply whatever the theme. Otherwise each
	 * theme sets the body text color, the shared header and footer color, and a background color
	 * and/or drawable. A theme number with no case changes nothing here.
	 */
	public final void applyTheme(final int nightMode, final int themeHint) {
		// Themes 1, 3 and 11 set only a drawable and keep whatever backgroundColor an earlier call
		// left, which drawPageContent still paints beneath the drawable.
		if (nightMode == 0) {
			switch (themeHint) {
			case 0:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_soft_text));
				this.setPaintColor( activity.getResources().getColor(R.color.font_text_read_soft_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_soft_background);
				this.backgroundDrawable = null;
				break;

			case 1:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_kraft_text));
				this.setPaintColor( activity.getResources().getColor(R.color.font_text_read_kraft_title) );
				this.backgroundDrawable = activity.getResources().getDrawable(R.drawable.theme_kraft);
				break;

			case 2:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_simple_text));
				this.setPaintColor( activity.getResources().getColor(R.color.font_text_read_simple_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_simple_background);
				this.backgroundDrawable = activity.getResources().getDrawable(R.drawable.theme_simple);
				break;

			case 3:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_pink_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_pink_title) );
				this.backgroundDrawable = activity.getResources().getDrawable(R.drawable.theme_sukura);
				break;
				
			case 4:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_daylight_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_daylight_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_daylight_background);
				this.backgroundDrawable = null;
				break;
				
			case 5:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_summer_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_summer_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_summer_background);
				this.backgroundDrawable = activity.getResources().getDrawable(R.drawable.theme_summer);
				break;
				
			case 6:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_safe_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_safe_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_safe_background);
				this.backgroundDrawable = null;
				break;
				
			case 7:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_wood_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_wood_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_wood_background);
				this.backgroundDrawable = activity.getResources().getDrawable(R.drawable.theme_wood);
				break;
				
			case 8:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_copeland_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_copeland_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_copeland_background);
				this.backgroundDrawable = activity.getResources().getDrawable(R.drawable.theme_copeland);
				break;
				
			case 9:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_eye_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_eye_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_eye_background);
				this.backgroundDrawable = null;
				break;
				
			case 10:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_agate_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_agate_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_agate_background);
				this.backgroundDrawable = null;
				break;
				
			case 11:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_chinese_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_chinese_title) );
				this.backgroundDrawable = activity.getResources().getDrawable(R.drawable.theme_moxiang);
				break;
				
			case 12:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_candy_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_candy_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_candy_background);
				this.backgroundDrawable = activity.getResources().getDrawable(R.drawable.theme_candy);
				break;
				
			case 13:
				this.textPaint.setColor(activity.getResources().getColor(R.color.font_text_read_black_text));
				this.setPaintColor(activity.getResources().getColor(R.color.font_text_read_black_title) );
				this.backgroundColor = activity.getResources().getColor(R.color.font_text_read_black_background);
				this.backgroundDrawable = activity.getResources().getDrawable(R.drawable.theme_black);
				break;
				
			// Custom theme. Each color comes from the activity's pending field unless that field
			// equals -111; then the stored custom color is used, index 0 for text and index 1 for
			// background.
			case 999:
				int fgColor;
				int baColor;
				if (activity.pendingPageIndex == -111) {
					ReaderPreferences pref = ReaderPreferences.getInstance();
					int[] colors = pref.getCustomColors();
					fgColor = colors[0];
				}
				else
					fgColor = activity.pendingPageIndex;
				if (activity.pendingChapterIndex == -111) {
					ReaderPreferences pref = ReaderPreferences.getInstance();
					int[] colors = pref.getCustomColors();
					baColor = colors[1];
				}
				else
					baColor = activity.pendingChapterIndex;
				
				this.textPaint.setColor(fgColor);
				this.setPaintColor( fgColor );
				this.backgroundColor = baColor;
				this.backgroundDrawable = null;
				
				break;
			}
		}
		else {
			// Night mode uses the same night text color for body text and for the header and
			// footer paints.
			this.textPaint.setColor( activity.getResources().getColor( R.color.font_text_read_night_text ) );
			this.setPaintColor(activity.getResources().getColor( R.color.font_text_read_night_text ) );
			this.backgroundColor = activity.getResources().getColor( R.color.font_text_read_night_background);
			this.backgroundDrawable = null;
		}
		

		
		// The reader gets textPaint after every theme change, including the call from the
		// constructor.
		book.setPaint(this.textPaint);
	}

	/**
	 * Clock, battery, progress and chapter-title paints always share one color; body text is
	 * colored separately.
	 */
	private void setPaintColor(int color) {
		progressPaint.setColor( color );
		timePaint.setColor(color);
		batteryOutlinePaint.setColor(color);
		batteryFillPaint.setColor(color);
		batteryTipPaint.setColor(color);
		chapterPaint.setColor(color);
	}


	private float ascent = 0.0f;
	private float descent = 0.0f;
	/**
	 * Unlike setLinesPerPage, this keeps the current lineSpacing. Example: size 40, spacing 21 and
	 * contentBottom 1120 give (1120 + 21) / (40 + 21) = 18 lines and a top offset of 21.5.
	 */
	public final void setTextSize(final int n) {
		textSize = n;

		textPaint.setTextSize(textSize);
		// Measured after the new size is applied, so the justification slack and the note
		// underline length track the font size.
		pageWordWidth = textPaint.measureText(activity.getString(R.string.page));

		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		this.ascent = fontMetrics.ascent;
		this.descent = fontMetrics.descent;

		
		// Half the text size, e.g. 20 px for size 40.
		paragraphIndent = (int) (textSize * 0.5f);
		linesPerPage = (int) ((contentBottom + lineSpacing) / (textPaint.getTextSize() + lineSpacing));

		firstLineY = (contentBottom - textSize * linesPerPage - linesPerPage * lineSpacing
				+ lineSpacing) / 2.0f;
		book.linesPerPage = linesPerPage;
	}

	/**
	 * Maps a battery percentage to a fill width of 0 to 20 in steps of 2. Example: 47 falls in
	 * 40–49 and gives 10. Values outside 0–100 leave the previous level, and the input is returned
	 * unchanged.
	 */
	public final int setBatteryLevel(final int temp) {
		if (0 <= temp && temp < 5)
			batteryLevel = 0;
		if (5 <= temp && temp < 10)
			batteryLevel = 2;
		if (10 <= temp && temp < 20)
			batteryLevel = 4;
		if (20 <= temp && temp < 30)
			batteryLevel = 6;
		if (30 <= temp && temp < 40)
			batteryLevel = 8;
		if (40 <= temp && temp < 50)
			batteryLevel = 10;
		if (50 <= temp && temp < 60)
			batteryLevel = 12;
		if (60 <= temp && temp < 70)
			batteryLevel = 14;
		if (70 <= temp && temp < 80)
			batteryLevel = 16;
		if (80 <= temp && temp < 90)
			batteryLevel = 18;
		if (90 <= temp && temp <= 100)
			batteryLevel = 20;
		return temp;
	}

	/**
	 * Only minutes are zero-padded. Example: hour 9 and minute 5 give "9:05", while 14 and 30 give
	 * "14:30".
	 */
	public final void setClockTime(final int hour, final int minute) {
		if (minute < 10) {
			timeText = String.valueOf(hour + ":0" + minute);
		} else {
			timeText = String.valueOf(hour + ":" + minute);
		}
	}


	/**
	 * 绘画页面
	 */
	public final void drawPageContent(final Canvas buffer, final BaseBookReader pageable) {
		// Touch maps are rebuilt by drawNotes on every draw. A copy reader skips both the clearing
		// and the refilling, so drawing it leaves these maps as they were.
		if ( ! pageable.isCopy ) {
			pageable.getTextMarks().clear();
			pageable.getNoteMap().clear();
			pageable.getNoteIndexes().clear();
		}

		// Lines are fetched lazily when the reader has none yet.
		if (pageable.lines.size() == 0)
			pageable.lines = pageable.getLines();

		// Clear old content patchs
		buffer.drawColor(0, PorterDuff.Mode.CLEAR);

		// A zero color means no fill, and the cleared transparent canvas stays as it is.
		if (backgroundColor != 0) {
			buffer.drawColor(backgroundColor);
		}
		// The drawable is stretched over the whole screen on top of the fill color.
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, screenWidth, screenHeight);
			backgroundDrawable.draw(buffer);
		}

		// Example: progress 0.4567 formats as "45.7%", and exactly 0 gives "0.0%".
		readProgress = getReadProgress(pageable);
		DecimalFormat decimalFormat = new DecimalFormat("#0.0"); 
		String progress = decimalFormat.format(readProgress * 100) + "%";

		if (prefs.getBoolean("readprogress", true)) {
			progressPaint.setTextAlign(Paint.Align.LEFT);
			// The footer baseline is a third of headerHeight above the bottom, e.g. 1280 - 40 / 3
			// = 1267.
			buffer.drawText(progress, marginLeft, screenHeight - headerHeight / 3, progressPaint);
			
			progressPaint.setTextAlign(Paint.Align.RIGHT);
			String pageLabel;
			if (activity.getBook().typeCode != 1) {
				// Example: pageCount 10 and pageNumber 4 give 7, wrapped in the left_page_number and
				// page strings.
				pageLabel = new StringBuilder().append(activity.getString(R.string.left_page_number)).append(pageable.pageCount - pageable.pageNumber + 1).append(activity.getString(R.string.page)).toString();
			} else {
				// pageCount is forced to at least 1 unless stopped. The count is drawn only when not
				// cancelled, not rendering and pageCount is positive.
				if (!pageable.stopped && pageable.pageCount <= 0)
					pageable.pageCount = 1;
				pageLabel = pageable.pageNumber + "/" + pageable.pageCount;
			}

			// The page label is right-aligned at the right margin, mirroring the left-aligned
			// percentage.
			if (!pageable.cancelled && !pageable.rendering && pageable.pageCount > 0) {
				buffer.drawText(pageLabel, screenWidth - marginLeft, screenHeight - headerHeight / 3, progressPaint);
			}
		}

		drawChapterTitle(buffer, pageable);

		// Portrait picks the battery geometry by screen width, and any other orientation picks it
		// by screen height. Every branch draws the clock right-aligned at the right margin, with
		// the icon at fixed pixel offsets to its left.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// draw time and battery information.
			if (prefs.getBoolean("timeandbuttery", true)) {
				// On the smallest screens the fill is batteryLevel / 5 * 2 in integer math, so the
				// full level 20 fills 8 px of the 12 px outline and level 14 fills 4 px.
				if (screenWidth < 320) {
					buffer.drawRect(screenWidth - 54, statusBarTop - 1, screenWidth - 42, statusBarTop
							+ 5, batteryOutlinePaint);
					// Level 0 draws only the outline and tip.
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 52, statusBarTop + 1, screenWidth - 52
								+ batteryLevel / 5 * 2, statusBarTop + 4, batteryFillPaint);
					}

					buffer.drawRect(screenWidth - 41, statusBarTop + 1, screenWidth - 39,
							statusBarTop + 4, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 6, timePaint);

				} else if (screenWidth < 480 && screenWidth >= 320) {
					buffer.drawRect(screenWidth - 70, statusBarTop - 3, screenWidth - 58, statusBarTop
							+ 5, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 68, statusBarTop - 1, screenWidth - 68
								+ batteryLevel / 5 * 2, statusBarTop + 4, batteryFillPaint);
					}
					buffer.drawRect(screenWidth - 57, statusBarTop, screenWidth - 55, statusBarTop
							+ 3, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 6, timePaint);

				} else if (screenWidth < 600 && screenWidth >= 480) {
					// From 480 px up the fill width is batteryLevel itself, up to 20 px inside a
					// 23 px outline.
					buffer.drawRect(screenWidth - 103, statusBarTop - 6, screenWidth - 80, statusBarTop
							+ 4, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 101, statusBarTop - 4, screenWidth - 101
								+ batteryLevel, statusBarTop + 3, batteryFillPaint);
					}
					buffer.drawRect(screenWidth - 80, statusBarTop - 2, screenWidth - 77, statusBarTop
							+ 1, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 6, timePaint);

				} else if (screenWidth < 720 && screenWidth >= 600) {
					buffer.drawRect(screenWidth - 110, statusBarTop - 6, screenWidth - 87, statusBarTop
							+ 4, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 108, statusBarTop - 4, screenWidth - 108
								+ batteryLevel, statusBarTop + 3, batteryFillPaint);
					}
					buffer.drawRect(screenWidth - 87, statusBarTop - 2, screenWidth - 84, statusBarTop
							+ 1, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 6, timePaint);

				}else if(screenWidth >= 720 && screenWidth < 750){
					buffer.drawRect(screenWidth - 130, statusBarTop - 10, screenWidth - 107, statusBarTop
							+ 4, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 128, statusBarTop - 8, screenWidth - 128
								+ batteryLevel, statusBarTop + 3, batteryFillPaint);
					}
					buffer.drawRect(screenWidth - 106, statusBarTop - 6, screenWidth - 103, statusBarTop, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 6, timePaint);
				}else {
					buffer.drawRect(screenWidth - 150, statusBarTop - 10, screenWidth - 127, statusBarTop
							+ 4, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 148, statusBarTop - 8, screenWidth - 148
								+ batteryLevel, statusBarTop + 3, batteryFillPaint);
					}
					buffer.drawRect(screenWidth - 126, statusBarTop - 6, screenWidth - 123, statusBarTop, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 6, timePaint);
				}
			}
		}else{
			// draw time and battery information.
			if (prefs.getBoolean("timeandbuttery", true)) {
				// Landscape bands by height. The first band uses the scaled fill, and all taller
				// bands use the full level.
				if (screenHeight < 320) {
					Log.d(logTag, "width<320");
					buffer.drawRect(screenWidth - 60, statusBarTop - 1, screenWidth - 48, statusBarTop
							+ 5, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 58, statusBarTop + 1, screenWidth - 58
								+ batteryLevel / 5 * 2, statusBarTop + 4, batteryFillPaint);
					}

					buffer.drawRect(screenWidth - 47, statusBarTop + 1, screenWidth - 45,
							statusBarTop + 4, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 6, timePaint);

				} else if (screenHeight < 480 && screenHeight >= 320) {
					Log.d(logTag, "width<480");
					buffer.drawRect(screenWidth - 90, statusBarTop - 3, screenWidth - 67, statusBarTop
							+ 6, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 88, statusBarTop - 1, screenWidth - 88 + batteryLevel, statusBarTop
								 + 5, batteryFillPaint);
					}
					buffer.drawRect(screenWidth - 66, statusBarTop, screenWidth - 64, statusBarTop
							+ 4, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 6, timePaint);

				} else if (screenHeight < 600 && screenHeight >= 480) {
					Log.d(logTag, "width<600");
					buffer.drawRect(screenWidth - 130, statusBarTop - 4, screenWidth - 107, statusBarTop
							+ 6, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 128, statusBarTop - 2, screenWidth - 128
								+ batteryLevel, statusBarTop + 5, batteryFillPaint);
					}
					buffer.drawRect(screenWidth - 107, statusBarTop - 1, screenWidth - 104, statusBarTop
							+ 4, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 8, timePaint);

				} else if (screenHeight < 720 && screenHeight >= 600) {
					Log.d(logTag, "width<720");
					buffer.drawRect(screenWidth - 150, statusBarTop - 6, screenWidth - 127, statusBarTop
							+ 8, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 148, statusBarTop - 4, screenWidth - 148
								+ batteryLevel, statusBarTop + 7, batteryFillPaint);
					}
					buffer.drawRect(screenWidth - 126, statusBarTop - 2, screenWidth - 123, statusBarTop
							+ 4, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 8, timePaint);

				}else {
					Log.d(logTag, "width 720p");
					buffer.drawRect(screenWidth - 170, statusBarTop - 10, screenWidth - 147, statusBarTop
							+ 4, batteryOutlinePaint);
					if (batteryLevel != 0) {
						buffer.drawRect(screenWidth - 168, statusBarTop - 8, screenWidth - 168
								+ batteryLevel, statusBarTop + 3, batteryFillPaint);
					}
					buffer.drawRect(screenWidth - 146, statusBarTop - 6, screenWidth - 143, statusBarTop, batteryTipPaint);
					buffer.drawText(timeText, screenWidth - marginLeft, statusBarTop + 6, timePaint);
				}
			}
		}

		// drawNotes reads the linePoints that drawLines fills in this same pass, so it must come
		// after drawLines. Bookmarks and notes are painted over the text.
		drawLines(buffer, pageable);
		drawBookmarks(buffer, pageable);
		try {
			drawNotes(buffer, pageable);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘画章节标题
	 */
	private void drawChapterTitle(final Canvas buffer, final BaseBookReader pageable) {
		// The title space excludes room kept for the clock and battery: 60 px under 320 px width,
		// 130 px from 720 up, and 100 px otherwise.
		int offsetWidth;
		// The title is drawn only when the clock-and-battery switch is on.
		if (prefs.getBoolean("timeandbuttery", true)) {
			if(screenWidth < 320){
				offsetWidth = 60;
			}else{
				if (screenWidth >= 720) {
					offsetWidth = 130;
				}else{
					offsetWidth = 100;
				}
			}
			// When the safe index is outside the chapter list or the lines are null, the book
			// title is shown if there is one.
			if (pageable.getSafeIndex() < pageable.chapters.size() && pageable.lines != null) {
				// A chapter with a null subtitle draws no title.
				if(((OneChapter) pageable.chapters.get(pageable.getSafeIndex())).subtitle != null){
					// The title is measured against screenWidth - offsetWidth - marginLeft, and
					// longer titles go through the truncation loop.
					if ((int)chapterPaint.measureText(((OneChapter) pageable.chapters
							.get(pageable.getSafeIndex())).subtitle) > (screenWidth - offsetWidth - marginLeft)) {
						// The loop grows a prefix until it is wider than the space, then keeps two
						// characters fewer plus "...". Example: if the 20-character prefix is the
						// first to overflow, the first 18 characters are shown followed by "...".
						for (int i = 0; i <= ((OneChapter) pageable.chapters
								.get(pageable.getSafeIndex())).subtitle.length(); i++) {
							String msgString = ((OneChapter) pageable.chapters
									.get(pageable.getSafeIndex())).subtitle.substring(0, i);
							if ((int)chapterPaint.measureText(msgString) > (screenWidth - offsetWidth - marginLeft)) {
								msgString = ((OneChapter) pageable.chapters
										.get(pageable.getSafeIndex())).subtitle.substring(0, i - 2)
										+ "...";
								// In reading mode 2 the text is passed through CharMapper with
								// true.
								if (CloudaryApplication.readingMode == 2) {
									boolean isSimplified = (CloudaryApplication.readingMode == 2) ? true
											: false;
									msgString = CharMapper.mapChars(isSimplified, msgString);
								}
								// Tabs and form feeds would not render as spacing, so they are
								// replaced with spaces.
								msgString = msgString.replaceAll("[\t\f]", " ");

								// A subtitle equal to the first-page string is replaced by the
								// reader's book title, then by the book record's name, and is kept
								// only when neither exists.
								if (msgString.equals(activity.getString(R.string.first_page_of_the_book))) {
									if (pageable.bookTitle != null) {
										msgString = pageable.bookTitle;
									} else if (activity.getBook() != null
											&& activity.getBook().bookName != null)
										msgString = activity.getBook().bookName;
									else
										msgString = activity.getString(R.string.first_page_of_the_book);
								}
								// typeCode 1 books whose chapters have not loaded show the book
								// title instead of the truncated subtitle.
								if (activity.getBook().typeCode != 1) {
									buffer.drawText(msgString, marginLeft, statusBarTop + 6,
											chapterPaint);
								} else {
									if (!pageable.chaptersLoaded) {
										msgString = pageable.bookTitle;
										if (msgString == null) {
											if (activity.getBook() != null && activity.getBook().bookName != null)
												msgString = activity.getBook().bookName;
											else
												msgString = activity.getString(R.string.first_page_of_the_book);
										}
									}

									buffer.drawText(msgString, marginLeft, statusBarTop + 6,
											chapterPaint);
								}
								// The truncated title is drawn once and the search stops.
								break;
							}
						}
					} else {
						// A subtitle that fits is drawn whole after the same character mapping and
						// whitespace cleanup.
						String msgString = ((OneChapter) pageable.chapters
								.get(pageable.getSafeIndex())).subtitle;
						if (CloudaryApplication.readingMode == 2) {
							boolean isSimplified = (CloudaryApplication.readingMode == 2) ? true
									: false;
							msgString = CharMapper.mapChars(isSimplified, msgString);
						}
						msgString = msgString.replaceAll("[\t\f]", " ");

						if (msgString.equals(activity.getString(R.string.first_page_of_the_book))) {
							if (pageable.bookTitle != null) {
								msgString = pageable.bookTitle;
							} else if (activity.getBook() != null
									&& activity.getBook().bookName != null)
								msgString = activity.getBook().bookName;
							else
								msgString = activity.getString(R.string.first_page_of_the_book);
						}

						if (activity.getBook().typeCode != 1) {
							 buffer.drawText(msgString, marginLeft, statusBarTop + 6,
									chapterPaint);
						} else {
							if (pageable.chaptersLoaded && msgString == null) {
								if (activity.getBook() != null && activity.getBook().bookName != null)
									msgString = activity.getBook().bookName;
								else
									msgString = activity.getString(R.string.first_page_of_the_book);
							}
							
							buffer.drawText(msgString, marginLeft, statusBarTop + 6, chapterPaint);
						}
					}
				}
			} else {
				// Drawn without truncation or character mapping.
				if (pageable.bookTitle != null) {
					buffer.drawText(pageable.bookTitle, marginLeft, statusBarTop + 6, chapterPaint);
				}
			}
		}

	}

	/**
	 * 绘画书签
	 */
	private void drawBookmarks(final Canvas buffer, final BaseBookReader pageable) {
		// Bookmarks are shown only for the current chapter, and only when it is downloaded. Each
		// tag is a Long position tested against the page's range. Several tags on one page redraw
		// the same icon at the same spot.
		if (pageable.getSafeIndex() < pageable.chapters.size()
				&& ((OneChapter) pageable.chapters.get(pageable.getSafeIndex())).downloaded) {
			for (int i = 0; i < ((OneChapter) pageable.chapters.get(pageable.getSafeIndex())).tags
					.size(); i++) {
				switch (activity.getBook().typeCode) {
				// Types 3 and 0 test the half-open range [rangeStart, rangeEnd); type 1 uses
				// [getStartPos, getEndPos). Other types draw no bookmark.
				case 3:
				case 0:
					// There are some bookmarks on this page.
					if (pageable.rangeStart <= (Long) ((OneChapter) pageable.chapters.get(pageable
							.getSafeIndex())).tags.get(i)
							&& (Long) ((OneChapter) pageable.chapters.get(pageable.getSafeIndex())).tags
									.get(i) < pageable.rangeEnd) {
						// The icon hangs from the top edge of the screen at bookmarkX.
						buffer.drawBitmap(bookmarkBitmap, bookmarkX, 0.0f, null);
					}
					break;

				case 1:
					if (pageable.getStartPos() <= (Long) ((OneChapter) pageable.chapters.get(pageable
							.getSafeIndex())).tags.get(i)
							&& (Long) ((OneChapter) pageable.chapters.get(pageable.getSafeIndex())).tags
									.get(i) < pageable.getEndPos()) {
						buffer.drawBitmap(bookmarkBitmap, bookmarkX, 0.0f, null);
					}
					break;

				default:
				}
			}
		}
	}

	/**
	 * 绘画文本行
	 */
	private void drawLines(final Canvas buffer, final BaseBookReader pageable) {
		// Working on a copy lets the current typeface apply without changing textPaint.
		final Paint mPaint = new Paint(textPaint);
		mPaint.setTypeface(typeface);
		// Earlier linePoints are cleared here, so drawTextLine rebuilds them in line order and
		// index i matches line i.
		if (pageable.lines.size() > 0) {
			//clear old points.
			if ((pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints) != null)
				(pageable.getCurrentChapter() != null ? pageable.getCurrentChapter().linePoints : null).clear();

			//get begin y.
			int y = textStartY + (int) firstLineY - lineSpacing / 2;
			// The reader's state is advanced by the character count of every drawn line and stored
			// back after the loop; selectionCount grows by the same count on each draw.
			int n = pageable.getState();
			// Every line first steps y down by textSize + spacing. Example: textStartY 71,
			// firstLineY 21.5 and spacing 21 start y at 71 + 21 - 10 = 82, so the first baseline
			// is 82 + 40 + 21 = 143.
			for (ReadingProgress line : pageable.lines) {
				pageable.selectionCount += line.text.length();
				n += line.text.length();
				y += this.textSize + lineSpacing;
				// Lines that fill the width are justified.
				if (contentRight <= (mPaint.measureText(line.text) + pageWordWidth)) {
					// Leftover width is shared among the gaps between characters. Example:
					// contentRight 630, a 600 px line and 16 characters give 30 / 15 = 2 px added
					// after each glyph.
					float wordSpacing = (contentRight - mPaint.measureText(line.text))
							/ (line.text.length() - 1);
					drawTextLine(line.text, y, mPaint, wordSpacing, buffer, pageable);
				} else {
					// Shorter lines, such as paragraph ends, are left ragged.
					float wordSpacing = 0;
					drawTextLine(line.text, y, mPaint, wordSpacing, buffer, pageable);
				}
			}

			pageable.setState(n);
		}

	}

	/**
	 * 绘画便签
	 */
	private void drawNotes(final Canvas buffer, final BaseBookReader pageable)
			throws UnsupportedEncodingException {
		// Notes are skipped when a non-type-1 book has no current OneChapter, or when the chapter
		// is not loaded.
		if ((activity.getBook().typeCode != 1 && pageable
				.getCurrentOneChapter() == null) || !pageable.isChapterLoaded())
			return;
		// Only notes starting before the page end are considered, and findNoteSegments drops those
		// that do not reach this page.
		for (int i = 0; i < pageable.getNoteList().size(); i++) {
			if (pageable.getCurrentChapter() != null
					&& pageable.getNoteList().get(i).startTime < pageable.getCurrentEnd()) {
				// The result holds a start and an end point, or is null when the note misses the
				// page.
				ArrayList<PointF> points = findNoteSegments(pageable.getNoteList().get(i), pageable);
				if (points == null || points.get(0) == null || points.get(1) == null)
					continue;
				// Splitting yields point pairs, one underline per text line covered.
				ArrayList<PointF> segments = splitLineSegments(pageable, points.get(0), points.get(1));
				// The same note record is the value for every touch rectangle made from this note.
				FileInfo file = pageable.getNoteList().get(i);
				// red underline
				Paint cur_note_paint = new Paint();
				int cur_note_color   = 0xFFF1A154;
				cur_note_paint.setColor(cur_note_color);
				cur_note_paint.setStyle(Paint.Style.FILL);
				cur_note_paint.setStrokeWidth(3.0f);

				if (segments == null || segments.size() <= 0) continue;
				// A single point is underlined for pageWordWidth to its left.
				if(segments.size() == 1){
					buffer.drawLine(segments.get(segments.size() - 1).x - pageWordWidth, segments
							.get(segments.size() - 1).y + descent, 
							segments.get(segments.size() - 1).x, segments
							.get(segments.size() - 1).y + descent,
							cur_note_paint);
					
					if (!pageable.isCopy) {
						RectF rect = new RectF();
						rect.set(segments.get(segments.size() - 1).x - pageWordWidth,
								segments.get(segments.size() - 1).y + ascent,
								segments.get(segments.size() - 1).x, segments
										.get(segments.size() - 1).y
										+ descent);
						pageable.getNoteMap().put(rect, file);
					}
				}else{
					// Points are the right edges of glyphs, so each underline starts pageWordWidth
					// left of the first point. It is drawn at the descent below the pair's second
					// point.
					for (int j = 0; j < segments.size(); j += 2) {
						buffer.drawLine(segments.get(j).x - pageWordWidth, segments
								.get(j + 1).y + descent,
								segments.get(j + 1).x,
								segments.get(j + 1).y + descent,
								cur_note_paint);

						// The touch rectangle runs from the ascent above the first point's
						// baseline to the descent below the second's, keyed to the note in the
						// note map.
						if (!pageable.isCopy) {
							RectF rect = new RectF();
							rect.set(segments.get(j).x - pageWordWidth, segments
									.get(j).y + ascent,
									segments.get(j + 1).x, segments
											.get(j + 1).y + descent);
							pageable.getNoteMap().put(rect, file);
						}
					}
				}
				//drawing and fill the rectangles for touch event
				if (!("".equals(file.format))) {
					// A note whose format is not empty gets the note icon at its last point. The
					// icon's rectangle goes into the text marks so a tap on it can find the note.
					buffer.drawBitmap(noteBitmap, segments.get(segments.size() - 1).x - 4,
							segments.get(segments.size() - 1).y - descent, null);

					if (!pageable.isCopy) {
						RectF rect = new RectF();
						rect.set(segments.get(segments.size() - 1).x,
								segments.get(segments.size() - 1).y
										- descent,
								segments.get(segments.size() - 1).x
										+ noteBitmap.getWidth(),
								segments.get(segments.size() - 1).y
										+ noteBitmap.getHeight()
										+ descent);
						pageable.getTextMarks().put(rect, file);
					}
				}

				//fill the List of this notes indexes
				if (!pageable.isCopy) {
					// Positions in getNoteList of the notes drawn on this page.
					pageable.getNoteIndexes().add(i);
				}
			}
		}
	}

	//Parsing note data to the point-data.
	public final ArrayList<PointF> findNoteSegments(final FileInfo file, final BaseBookReader pageable) throws UnsupportedEncodingException {
		// Positions are compared with the page's start and end. A note starting on the page and
		// running past it spans from its start character to the last character of the last
		// non-empty line. One wholly on the page spans start to end character. One starting before
		// the page spans from the first non-empty line's first character to its end character. One
		// covering the whole page spans first to last. Any other note gives null.
		ArrayList<PointF> pList = null;
		ChapterInfo chapter = pageable.getCurrentChapter();
		ArrayList<PointF> wordPoints = new ArrayList<PointF>();
		long sTime = file.startTime;
		long eTime = file.endTime;
		if (sTime >= pageable.getCurrentStart() && sTime < pageable.getCurrentEnd()) {
			if (eTime >= pageable.getCurrentEnd()) {

				int k = -1;
				for (int i = 1; i < chapter.lines.size(); i++) {
					if (chapter.lines.get(i).offset > sTime) {
						k = i - 1;
						break;
					}
				}
				if (k < 0) k = chapter.lines.size() - 1;
				long index = sTime - chapter.lines.get(k).offset;

				PointF pf = findCharPoint(pageable, chapter.lines.get(k), k, index);
				wordPoints.add(pf);

				// Trailing empty lines hold only a placeholder point, so the end point is taken
				// from the last line with text.
				int chapter_lines = chapter.lines.size() - 1;
				while (chapter_lines >= 0) {
					if (chapter.lines.get(chapter_lines).text.length() == 0) {
						chapter_lines--;
					} else {
						break;
					}
				}
				// The end point is the right edge of that line's last glyph.
				wordPoints.add((pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints).get(chapter_lines)
						.get(chapter.lines.get(chapter_lines).text.length() - 1));

				pList = wordPoints;
			} else {
				int startLine = -1;
				int endLine = -1;
				// One pass finds both lines. The start line is fixed at its first match, and the
				// loop stops once the end line is found.
				for (int i = 1; i < chapter.lines.size(); i++) {

					if (startLine < 0) {
						if (chapter.lines.get(i).offset > sTime) {
							startLine = i - 1;
						}
					}

					if (chapter.lines.get(i).offset > eTime) {
						endLine = i - 1;
						break;
					}
				}

				// Positions past every line offset fall on the last line.
				if (startLine < 0) startLine = chapter.lines.size() - 1;
				if (endLine < 0) endLine = chapter.lines.size() - 1;

				long indexStart = sTime - chapter.lines.get(startLine).offset;
				long indexEnd = eTime - chapter.lines.get(endLine).offset;

				PointF pfStart = findCharPoint(pageable, chapter.lines.get(startLine), startLine,
						indexStart);
				wordPoints.add(pfStart);
				PointF pfEnd = findCharPoint(pageable, chapter.lines.get(endLine), endLine, indexEnd);
				wordPoints.add(pfEnd);

				pList = wordPoints;
			}
		} else {
			// The note began before this page and ends on it.
			if (eTime >= pageable.getCurrentStart() && eTime < pageable.getCurrentEnd()) {
				int k = -1;
				for (int i = 1; i < chapter.lines.size(); i++) {
					if (chapter.lines.get(i).offset > eTime) {
						k = i - 1;
						break;
					}
				}
				if (k < 0) k = chapter.lines.size() - 1;

				long index = eTime - chapter.lines.get(k).offset;

				// Leading empty lines are skipped so the start point is a real glyph of the first
				// line with text.
				int chapter_lines = 0;
				while (chapter_lines < chapter.lines.size()) {
					if (chapter.lines.get(chapter_lines).text.length() == 0) {
						chapter_lines++;
					} else {
						break;
					}
				}
				wordPoints.add((pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints).get(chapter_lines).get(0));

				PointF pf = findCharPoint(pageable, chapter.lines.get(k), k, index);
				wordPoints.add(pf);
				pList = wordPoints;
			} else {
				// A note with both ends off the page is drawn only when it wraps the page
				// completely.
				if (sTime < pageable.getCurrentStart() && eTime > pageable.getCurrentEnd()) {
					int k = 0;
					int chapter_lines = k;
					while (chapter_lines < chapter.lines.size()) {
						if (chapter.lines.get(chapter_lines).text.length() == 0) {
							chapter_lines++;
						} else {
							break;
						}
					}
					wordPoints.add((pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints)
							.get(chapter_lines).get(0));

					// The end is found by scanning back over empty lines, as in the first case.
					int chapter_lines_end = chapter.lines.size() - 1;
					while (chapter_lines_end >= 0) {
						if (chapter.lines.get(chapter_lines_end).text.length() == 0) {
							chapter_lines_end--;
						} else {
							break;
						}
					}
					wordPoints.add((pageable.getCurrentChapter() != null ? pageable
							.getCurrentChapter().linePoints : null).get(chapter_lines_end).get(
							chapter.lines.get(chapter_lines_end).text.length() - 1));
					pList = wordPoints;
				}

			}
		}

		return pList;
	}

	// 返回字符的位置
	private PointF findCharPoint(final BaseBookReader pageable, final ReadingProgress line, int k, final long index) throws UnsupportedEncodingException{
		// A null line gives null.
		if (line != null) {
			int start = 0;
			// Type 1 books skip leading ideographic spaces, so positions count from the first
			// visible character.
			if(activity.getBook().typeCode == 1){
				while (start < line.text.length() && line.text.charAt(start) == '\u3000') { // jump over space character.
					start += 1;
				}
			}

			// Walks prefixes of growing length and stops at the first one whose byte length in the
			// reader's charset reaches index - line.index. Example: with three bytes per character
			// and a target of 6, prefixes of 0 and 3 bytes are too short, so the point of
			// character start + 2 is returned. If no prefix reaches the target, null.
			for (int i = start; i < line.text.length(); i++) {
				String word = "";
				word += line.text.substring(start, i);

				// Positions are byte counts in the book's charset, not character counts.
				if (word.getBytes( pageable.charset).length < index - line.index) continue;

				PointF pf = (pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints).get(k).get(i);
				return pf;

			}
		}

		return null;
	}

	//其中points中存有n个点。构成n/2条直线。
	public static ArrayList<PointF> splitLineSegments(final BaseBookReader pageable, final PointF pf1, final PointF pf2) {
		ArrayList<PointF> points = new ArrayList<PointF>();

		int chapterLine1 = 0;
		int chapterLine2 = 0;
		for (int i = 0; i < (pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints).size(); i++) {
			if (getLineStart(pageable, i) != null && pf1.y == getLineStart(pageable, i).y)
				chapterLine1 = i;
			if (getLineStart(pageable, i) != null && pf2.y == getLineStart(pageable, i).y)
				chapterLine2 = i;
		}

		if (pf2.y - pf1.y > 0) {
			points.clear();
			points.add(pf1);
			for (int i = 0; i < chapterLine2 - chapterLine1; i++) {
				points.add(getLineEnd(pageable, chapterLine1 + i));
				points.add(getLineStart(pageable, chapterLine1 + i + 1));
			}
			points.add(pf2);
		} else {
			// On one line, or with pf2 above pf1, the result is the single pair.
			points.clear();
			points.add(pf1);
			points.add(pf2);
		}

		return points;
	}

	/**
	 * Finds the line whose recorded start y is at most point.y, with the next line's start y above
	 * it. The last line accepts any point at or below it, and 0 is returned when nothing matches.
	 */
	public final int getLineIndexAt(final PointF point) {
		int k = 0;
		int len = activity.getPageProvider().getCurrentChapter().lines.size();
		for (int i = 0; i < len; i++) {
			if (i < len - 1) {
				if (getLineStart(book, i) != null && point.y >= getLineStart(book, i).y
						&& point.y < getLineStart(book, i + 1).y) {
					k = i;
					break;
				}
			} else {
				if (getLineStart(book, i) != null && point.y >= getLineStart(book, i).y) {
					k = i;
					break;
				}
			}
		}

		return k;
	}

	public final int getCharIndexAt(final PointF point) {
		BaseBookReader pageable = activity.getPageProvider();
		int lineNum = getLineIndexAt(point);
		int sum1 = 0;

		for (int i = 0; i < pageable.getCurrentChapter().lines.size(); i++) {
			if (i == lineNum) {
				// A line past the recorded points returns the count so far.
				if ((book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).size() <= lineNum)
					return sum1;
				for (int n = 0; n < (book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).get(lineNum).size(); n++) {
					if (point.x == (book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).get(lineNum).get(n).x
							&& point.y == (book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).get(lineNum).get(n).y) {
						return sum1 + n;
					}
				}
				// A point that is not exactly a recorded one gives the offset of its line's first
				// character.
				return sum1;
			} else {
				sum1 += (book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).get(i).size();
			}
		}
		return sum1;
	}

	//通过当前点获取当前处于行中的某一个字
	public final int getCharIndexInLine(final int lineNum, final PointF point) {
		// Returns the position in line lineNum of the point that matches exactly. Its x must match
		// that line, and its y must match the line found by getLineIndexAt. Returns 0 when no
		// point matches.
		for (int i = 0; i < (book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).size(); i++) {
			if (lineNum < (book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).size()) {
				for (int j = 0; j < (book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).get(lineNum).size(); j++) {
					if (point.x == (book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).get(lineNum).get(j).x
							&& point.y == (book.getCurrentChapter() == null ? null : book.getCurrentChapter().linePoints).get(getLineIndexAt(point)).get(j).y)
						return j;
				}
			}
		}

		return 0;
	}

	/**
	 * Draws the reader from chapterReader(n) when isPageable reports true. Returns false when it
	 * does not or on IOException. The reader reference is dropped in the finally block, and the
	 * elapsed milliseconds are logged.
	 */
	public final boolean drawPageAt(final Canvas buffer, final int n) {
		long startTime = System.currentTimeMillis();
		currentPage = book.chapterReader(n);
		try {
			if (!currentPage.isPageable()) return false;
			drawPageContent(buffer, currentPage);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			currentPage = null;
			Logger.getInstance();
			Logger.debug(logTag, System.currentTimeMillis() - startTime + "");
		}

		return true;
	}

	/**
	 * Hold the reader only while a draw is running; both are reset to null in the finally blocks.
	 */
	private BaseBookReader currentPage;
	private BaseBookReader nextPage;

	/**
	 * Like drawPageAt, but gated by canLayout and without timing.
	 */
	public final boolean drawPageBuffer(final Canvas buffer, final int position) {
		nextPage = book.chapterReader(position);
		try {
			if (!nextPage.canLayout()) return false;
			drawPageContent(buffer, nextPage);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			nextPage = null;
		}

		return true;
	}

	/**
	 * Draws one line glyph by glyph at positions advanced by each glyph width plus wordSpacing. It
	 * records, for each glyph, the x after advancing, i.e. its right edge. Example: marginLeft 45,
	 * glyph width 40 and spacing 2 place glyph 0 at 45 with point x 87, and glyph 1 at 87 with
	 * point x 129.
	 */
	private void drawTextLine(final String textLine, final float textLineY, final Paint mPaint,
			final float wordSpacing, final Canvas canvas, final BaseBookReader pageable) {
		float[] widths = new float[textLine.length()];
		// getTextWidths returns how many widths it filled, and that count sizes the position array
		// of x, y pairs that drawPosText needs.
		int cnt = mPaint.getTextWidths(textLine, widths);
		float[] pos = new float[cnt * 2];
		float startX = marginLeft;

		ArrayList<PointF> points = new ArrayList<PointF>();
		for (int i = 0; i < cnt; i++) {
			pos[i * 2 + 0] = startX;
			pos[i * 2 + 1] = textLineY;
			startX += widths[i] + wordSpacing;
			PointF pointF = new PointF();
			pointF.x = startX;
			pointF.y = textLineY;
			points.add(pointF);
		}

		// 为了解决空字符的特殊处理
		if (cnt == 0) {
			// An empty line still gets one off-screen point, so linePoints keeps one entry per
			// drawn line and indexes stay aligned with line numbers.
			PointF pointF = new PointF();
			pointF.x = -100;
			pointF.y = 0;
			points.add(pointF);
		}

		// Points are stored only when the chapter already has a linePoints list.
		if ((pageable.getCurrentChapter() == null ? null : pageable.getCurrentChapter().linePoints) != null)
			(pageable.getCurrentChapter() != null ? pageable.getCurrentChapter().linePoints : null).add(points);

		baseLineY = textLineY;
		try {
			// An ArrayIndexOutOfBoundsException here is ignored, leaving the line undrawn while
			// its points stay recorded.
			canvas.drawPosText(textLine, pos, mPaint);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	public final int getTextSize() {
		return textSize;
	}

	/**
	 * The reader's line list is returned cast to Vector.
	 */
	public final Vector getLines() {
		return (Vector) this.book.lines;
	}

	/**
	 * Page text for reading aloud. Unless at the chapter start, the first lineOffset characters are dropped,
	 * since they were already appended to the previous passage.
	 */
	public final String getPageText() {
		// All lines of the current page are concatenated into one string.
		String tempString = "";
		Iterator<?> lineIterator = this.book.lines.iterator();
		while (lineIterator.hasNext())
			tempString += ((ReadingProgress) lineIterator.next()).text;

		// The first lineOffset characters are dropped only when the text is longer than
		// lineOffset.
		if (!this.book.isAtChapterStart()) {

			int i = this.lineOffset;
			if (tempString != null && tempString.length() > i)
				tempString = tempString.substring(i, tempString.length());
		}
		// At the chapter end, the borrow count resets and no text is appended.
		if (this.book.isAtChapterEnd()) {
			// Nothing is borrowed at a chapter end, so the next call starts with no characters to
			// drop.
			this.lineOffset = 0;
		} else {
			// Another reader is obtained with the book's typeCode as the argument and laid out
			// through isPageable, and its lines supply the text to borrow. An IOException is only
			// logged.
			BaseBookReader reader = this.book.chapterReader(activity.getBook().typeCode);
			try {
				reader.isPageable();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String bufferedText = "";
			Iterator<?> readerLineIterator = reader.lines.iterator();
			while (readerLineIterator.hasNext())
				bufferedText += ((ReadingProgress) readerLineIterator.next()).text;

			// A single-character class of ASCII and full-width punctuation; only the last
			// character of the passage is tested against it.
			Pattern pattern = Pattern
					.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]");

			// Append following text until the passage ends at a punctuation mark; an empty
			// page has none, so it takes the following text too. A page that already ends on one
			// borrows nothing.
			this.lineOffset = 0;
			// Characters are appended one at a time until the passage ends in a punctuation mark
			// or the buffer runs out. Example: a page ending without punctuation and a buffer
			// "ab,cd" appends "a", "b" and ",", leaving lineOffset at 3. With no punctuation in
			// the buffer, all of it is appended.
			for (int j = 0; (tempString.length() == 0 || !pattern.matcher(
					tempString.substring(tempString.length() - 1, tempString.length())).find())
					&& j < bufferedText.length();) {
				j += 1;
				tempString += bufferedText.substring(j - 1, j);
				this.lineOffset = j;
			}
		}
		return tempString;
	}

	/**
	 * get read progress of current page 
	 */
	public final float getReadProgress(final BaseBookReader pageable) {
		// The formula depends on the book type. A listed or single-chapter non-type-1 book uses
		// rangeStart / markStart, e.g. 300 / 1200 = 0.25. Other non-type-1 books use (rangeStart /
		// 2 + offset) / bookLength, e.g. (200 + 800) / 4000 = 0.25. Type 1 uses startPos /
		// fileLength, e.g. 5000 / 20000 = 0.25.
		float progress;
		if (activity.getBook().typeCode != 1) {
			if (activity.getBook().isChapterListed() || pageable.chapters.size() == 1) {
				progress = (float) (pageable.rangeStart * 1.0) / pageable.markStart;
			} else {
				progress = (float) ((pageable.rangeStart / 2 + pageable.offset) * 1.0 / pageable.bookLength);
			}
		} else
			progress = pageable.getStartPos() * 1.0f / pageable.fileLength;

		// Progress stops at 99.9% until atBookEnd forces 100%. A positive value over a zero
		// divisor is infinite and also clamps to 0.999. 0 / 0 gives NaN, which becomes 0.
		if (progress >= 0.999f && !pageable.atBookEnd) {
			progress = 0.999f;
		}
		if (pageable.atBookEnd) {
			progress = 1.0f;
		}
		if (Float.isNaN(progress)) {
			progress = 0.0f;
		}

		return progress;
	}

	/**
	 * get percentage of current page
	 */
	public final float getProgressPercent() {
		// The pattern ends in a literal space, which parseFloat trims. Example: 0.4567 formats as
		// "45.7 " and parses to 45.7, and 0 formats as ".0 " and gives 0.0. A
		// NumberFormatException is logged and 0 returned.
		DecimalFormat decimalFormat = new DecimalFormat("###.0 "); 
		float result = 0.0f;

		try {
			String progress = decimalFormat.format((getReadProgress(book) * 100));
			result = Float.parseFloat(progress);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return result;
	}

}
