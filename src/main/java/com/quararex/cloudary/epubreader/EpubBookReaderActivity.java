/*
 * Runs the EPUB reading screen: it reads display and layout settings, builds the book view and
 * menu popup, starts a LoadBookTask, and generates the CSS and HTML head for rendered pages.
 * onCreate calls loadSettings, then creates the EpubBookReaderManager, then initLayout, which ends
 * in buildPageStyle. That order means screen sizes and the book view exist before the style is
 * computed. A rotation repeats loadSettings and initLayout and carries the reading offset across.
 * Settings are split between the application's default preferences and the "book_reader_read_new"
 * store. Volume keys turn pages, and Back closes open panels before falling through.
 */
package com.quararex.cloudary.epubreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.ReaderPreferences;
import com.quararex.cloudary.util.BitmapUtils;
import com.quararex.cloudary.util.PathUtil;
import com.quararex.cloudary.widget.BookReaderDialog;

public class EpubBookReaderActivity extends Activity {

	/**
	 * Indexes of the previous (MODE_FIRST), current (MODE_SECOND) and next (MODE_THIRD) of the
	 * three web views and of their page states; page turns rotate them. MODE_FIRST is never
	 * assigned, so it starts at the int default of 0 and the three are 0, 1 and 2.
	 */
	public static int MODE_FIRST;
	public static int MODE_SECOND;

	public static int MODE_THIRD;

	static {
		MODE_SECOND = 1;
		MODE_THIRD = 2;
	}

	/**
	 * Started once in onCreate; onConfigurationChanged rebuilds the views but does not start
	 * another task.
	 */
	LoadBookTask loadTask;

	/**
	 * Full screen size in pixels, copied from CloudaryApplication by loadSettings and copied again
	 * on each handled rotation.
	 */
	public int screenHeight;
	public int screenWidth;

	/**
	 * Zoom factor from page_scale (default 2.0). buildPageStyle divides the screen size by it to
	 * get CSS pixel sizes, and the CSS zoom multiplies them back.
	 */
	public float pageScale;

	public EpubBookReaderViewGroup bookView;
	public EpubReaderMenuPopup menuWindow;

	/**
	 * Requested orientation in ActivityInfo values, where 1 is portrait and 0 is landscape.
	 * loadSettings overwrites it from custom_orient.
	 */
	public int orientation = 1;

	public int savedBrightness = -111;

	public int initialBrightness = -111;

	private SharedPreferences prefs;

	private BookReaderDialog dialog;

	private EpubBookReaderManager readerSettings;

	/**
	 * Seven eighths of the screen, leaving one sixteenth on each side: a 720 by 1280 screen gives
	 * 630 by 1120, with marginLeft 45 and marginTop 80.
	 */
	public int contentWidth;
	public int contentHeight;

	public int marginTop;
	public int marginLeft;

	public float density;
	public int dpi;
	public float contentPixelWidth;
	/**
	 * Each buildPageStyle call rebuilds these from scratch. htmlHead embeds the css text, so read
	 * either one only after that call.
	 */
	public StringBuffer css;
	public StringBuilder htmlHead;
	public String viewportMeta;

	public int readTheme;
	public boolean menuVisible = false;
	public int pageMode;
	public boolean nightMode;

	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * 0x99 is 153, the same default that getSavedBrightness returns.
	 */
	public int defaultBrightness = 0x99;

	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	public BroadcastReceiver batteryReceiver = new BatteryStatusReceiver(this);
	/**
	 * When true, Back slides menuWindow.moreSetting out and removes it from the root layout
	 * instead of closing the screen.
	 */
	private boolean sideViewShown = false;
	/**
	 * Created in onCreate after initLayout; post and showMenu both use it, so they must not run
	 * before that point.
	 */
	public Handler handler;

	private FrameLayout rootLayout = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = CloudaryApplication.getDefaultPrefs();
		this.powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// The lock is only acquired by setScreenOff(4); every other choice leaves it released.
		this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "EpubBookReader");
		// Must come first: initLayout sizes the book view and the menu popup from screenWidth and
		// screenHeight.
		loadSettings();
		this.readerSettings = new EpubBookReaderManager(this);
		this.readerSettings.loadFromIntent(this.getIntent());
		this.initLayout(this.orientation);
			this.handler = new Handler(new ReaderMessageHandler(this));
			this.loadTask = new LoadBookTask(this);
			this.loadTask.execute(new Void[0]);
		this.registerReceiver(batteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	protected void onPause() {
		super.onPause();
		// Choice 4 is the one that acquires the wake lock, so pausing releases it. onResume
		// re-applies the stored choice, which takes the lock again.
		if (4 == prefs.getInt("screenoff", 0)) {
			wakeLock.release();
		}
		if (readerSettings == null) {
			readerSettings = new EpubBookReaderManager(this);
		}
		// The read status of the current book is saved on every pause, not just on exit.
		readerSettings.saveReadStatus(readerSettings.getBookId());

	}

	protected void onResume() {
		super.onResume();
		// Re-applies the stored screen-off choice; with nothing stored this is 0, a one-minute
		// timeout.
		this.setScreenOff(prefs.getInt("screenoff", 0));
	}

	protected void onDestroy() {
		super.onDestroy();
		if (batteryReceiver != null) {
			this.unregisterReceiver(batteryReceiver);
		}
	}

	public final void post(Runnable action) {
		this.handler.post(action);
	}

	/**
	 * Makes a new book view and menu popup sized to the current screen. If the old menu was
	 * showing, it is dismissed and the new one is shown, so the menu stays visible across a
	 * rotation. buildPageStyle runs last because it reads the theme text color from the new
	 * bookView.
	 */
	private void initLayout(int orientation) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.bookView = new EpubBookReaderViewGroup(this, this.screenWidth,
				this.screenHeight);
		if (this.menuWindow != null && this.menuWindow.isShowing()) {
			this.menuWindow.dismiss();
			this.menuWindow = new EpubReaderMenuPopup(this, this.screenWidth,
					this.screenHeight,orientation);
			this.menuWindow.showAtLocation(this.bookView, Gravity.NO_GRAVITY, 0, 0);
		} else {
			this.menuWindow = new EpubReaderMenuPopup(this, this.screenWidth,
					this.screenHeight,orientation);
		}
		// A new root is made on each call, so views added to the previous root, such as the side
		// view, are not carried over.
		this.rootLayout = new FrameLayout(this);
		this.rootLayout.addView(this.bookView, params);

		this.setContentView(this.rootLayout);
		this.buildPageStyle();
	}

	public final FrameLayout getRootLayout() {
		if (this.rootLayout == null) {
			this.rootLayout = new FrameLayout(this);
		}
		return this.rootLayout;
	}

	/**
	 * Built on first use and reused after that.
	 */
	public final BookReaderDialog getDialog() {
		if (this.dialog == null) {
			this.dialog = BookReaderDialog.create(this);
		}
		return this.dialog;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.readerSettings == null) {
			this.readerSettings = new EpubBookReaderManager(this);
		}
		// Marked unreadable while the layout is rebuilt; onMenuOpened checks this flag and will
		// not open the menu meanwhile.
		this.readerSettings.setReadable(false);
		CloudaryApplication.initDisplayMetrics();

		this.orientation = this.getRequestedOrientation();
		ReaderPreferences.getInstance().setCustomOrient(this.orientation);
		int progress;
		// Only the two fixed orientations rebuild the layout; any other requested value keeps the
		// current views and style.
		if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			BitmapUtils.cache.clear();
			if (this.readerSettings == null) {
				this.readerSettings = new EpubBookReaderManager(this);
			}
			// The offset must be read before initLayout replaces bookView, and is then applied to
			// the new view.
			progress = this.readerSettings.getWebViewProgress();
			// Copies the application's screen sizes again after initDisplayMetrics has run, so the
			// new layout and CSS match the rotated screen.
			this.loadSettings();
			this.initLayout(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.bookView.setPageOffset(progress);
			this.bookView.refreshPosition(true);
		} else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			BitmapUtils.cache.clear();
			if (this.readerSettings == null) {
				this.readerSettings = new EpubBookReaderManager(this);
			}
			progress = this.readerSettings.getWebViewProgress();
			this.loadSettings();
			this.initLayout(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.bookView.setPageOffset(progress);
			this.bookView.refreshPosition(true);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (this.menuWindow != null && this.menuWindow.isShowing()) {
			this.menuWindow.dismiss();
		}

	}

	/**
	 * Copies display metrics and derives the content area and margins from them. It also loads
	 * scale, page mode, theme, night flag and orientation, and applies that orientation.
	 */
	private void loadSettings() {
		this.dpi = CloudaryApplication.screenDensityDpi;
		this.screenWidth = CloudaryApplication.screenWidth;
		this.screenHeight = CloudaryApplication.screenHeight;
		this.contentWidth = this.screenWidth * 7 / 8;
		this.contentHeight = this.screenHeight * 7 / 8;

		this.marginLeft = this.screenWidth / 16;
		this.marginTop = this.screenHeight / 16;
		this.density = CloudaryApplication.screenDensity;

		this.pageScale = this.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE)
				.getFloat("page_scale", 2.0F);

		this.pageMode = this.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE)
				.getInt("epubpagemode", 0);
		// On SDK level 7 or lower the page mode is forced to 2, whatever value was saved.
		if (android.os.Build.VERSION.SDK_INT <= 7) {
			this.pageMode = 2;
		}
		this.readTheme = this.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE)
				.getInt("read_theme", 0);
		this.nightMode = this.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE)
				.getInt("read_isnight", 0) > 0 ? true : false;

		this.orientation = this.prefs.getInt("custom_orient", 1);
		this.setRequestedOrientation(this.orientation);

	}

	public final EpubBookReaderManager getSettings() {
		if (this.readerSettings == null) {
			this.readerSettings = new EpubBookReaderManager(this);
		}
		return this.readerSettings;
	}

	public final EpubBookReaderViewGroup getBookView() {
		return this.bookView;
	}

	/**
	 * Swaps landscape (0) for portrait (1) and back; any other requested orientation is left
	 * unchanged.
	 */
	public final void toggleOrientation() {
		if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(1);
		} else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(0);
		}
	}

	public final void setSideViewShown(boolean shown) {
		this.sideViewShown = shown;
	}

	// Builds the CSS and HTML head that are injected into every rendered page.
	public final void buildPageStyle() {
		// Non-night mode takes the color for readTheme from the book view, so bookView must
		// already exist.
		int textColor = -1;
		if (!this.nightMode) {
			textColor = this.bookView.themeTextColor(this.readTheme);
		} else {
			textColor = this.getResources().getColor(
					R.color.font_text_read_night_text);
		}
		boolean interval = prefs.getBoolean("interval", false);
		// Each step of line_interval away from 4 moves the line height by 10 percent: 4 gives
		// 150%, 6 gives 170%, 0 gives 110%.
		int lineInterval = 150 + (getSharedPreferences(
				"book_reader_read_new", 0).getInt("line_interval", 4) - 4) * 10;
		float scale = this.pageScale;
		// Worked example for a 720 by 1280 screen at scale 2.0: wdth 360 and hght 640 give
		// marginTop 40, marginLeft 22, marginTop2 46 (40 + 640/96), marginTop3 34, columnGap 44,
		// columnWdth 316 and columnHght 560.
		int wdth = (int) (this.screenWidth / scale);
		int hght = (int) (this.screenHeight / scale);
		int marginTop = hght / 16;
		int marginLeft = wdth / 16;
		int marginTop2 = marginTop + hght / 96;
		int marginLeft2 = marginLeft;
		int marginTop3 = marginTop * 2 - marginTop2;
		int marginLeft3 = marginLeft;

		int columnGap = marginLeft2 * 2;
		int columnWdth = wdth - marginLeft2 * 2;
		int columnHght = hght - marginTop * 2;
		// Scales the column width and both side margins back to device pixels: in the example, 88
		// + 632 = 720, the full screen width.
		this.contentPixelWidth = (int) (marginLeft * scale * 2.0F)
				+ (int) (columnWdth * scale);
		this.css = new StringBuffer();

		if (this.readerSettings == null) {
			this.readerSettings = new EpubBookReaderManager(this);
		}
		// Outside web mode, body has a fixed height with CSS columns of columnWdth, so overflowing
		// text continues in further columns to the right. Web mode uses auto height and one
		// vertical column instead.
		if (!this.readerSettings.isWebMode()) {
			// The reset rule strips default margins, padding and borders, so only the spacing set
			// below applies.
			this.css.append("html, body, div, span, applet, object, iframe, h1, h2, h3, h4, h5, h6, p, blockquote, pre, a, abbr, acronym, address, big, cite, code, del, dfn, em, font, img, ins, kbd, q, s, samp, small, strike, strong, sub, sup, tt, var, b, u, i, center, dl, dt, dd, ol, ul, li, fieldset, form, label, legend, table, caption, tbody, tfoot, thead, tr, th, td {");
			this.css.append("margin: 0;padding: 0;border: 0;outline: 0;vertical-align: baseline;background: transparent;\n}");
			this.css.append("body {text-align:center;margin:0;padding:" + marginTop2 + "px " + marginLeft2 + "px " + marginTop3 + "px " + marginLeft3 + "px;-webkit-column-gap:" + columnGap + "px;-webkit-column-fill:balance;-webkit-column-width: ");
			this.css.append(columnWdth);
			this.css.append("px;width:");
			this.css.append(columnWdth);
			this.css.append("px;height:");
			this.css.append(columnHght);
			this.css.append("px;text-align:justify;zoom:" + scale + "}\n");
			this.css.append("div {text-align:center}");
			// The interval setting adds vertical space around paragraphs and pre blocks; otherwise
			// their margins are zero.
			if (interval) {
				// toHexString of an opaque ARGB color gives eight digits, and substring(2) drops
				// the alpha pair: 0xFF333333 becomes "ff333333", then "333333".
				this.css.append("pre {margin:0.5em 0px 1em; line-height:" + lineInterval + "%; white-space:pre-wrap; word-break:break-all;color:#" + (""+Integer.toHexString(textColor)).substring(2)+ ";}\n");
				this.css.append("p {margin:0.5em 0px 1em; padding-right:0.1em; text-indent:2em; line-height: " + lineInterval + "%; color:#" + (""+Integer.toHexString(textColor)).substring(2)+ ";}\n");
			} else {
				this.css.append("pre {margin:0px; line-height:" + lineInterval + "%; white-space:pre-wrap; word-break:break-all;color:#" + (""+Integer.toHexString(textColor)).substring(2)+ ";}\n");
				this.css.append("p {margin:0px; padding-right:0.1em; text-indent:2em; line-height:" + lineInterval + "%; color:#" + (""+Integer.toHexString(textColor)).substring(2)+ ";}\n");
			}
			this.css.append("span.container {padding-right:0.1em; text-indent:0; line-height:" + lineInterval + "%; color:inherit; font-size:inherit; font-weight:inherit; font-family:inherit; background:inherit; letter-spacing:-0.15em;}");
			this.css.append("h1 {margin:1em 0px 3em;padding-top:1em;text-align:center;font-weight:bold;}\n");
			this.css.append("h2 {margin:2em 0px 2em;text-align:center;font-weight:bold;}\n");
			this.css.append("h3 {margin:1em 0px 1em;text-align:center;font-weight:bold;}\n");
			this.css.append("h4 {margin:2em 0px 2em;text-align:center;font-weight:bold;}\n");
			this.css.append("h5 {margin:2em 0px 2em;text-align:center;font-weight:bold;}\n");
			this.css.append("h6 {margin:2em 0px 2em;text-align:center;font-weight:bold;}\n");
			this.css.append("img {text-align:center; margin:0.5em auto 1em;padding:0;max-width:100%;max-height:90%;}\n");
			this.css.append("table {margin:0.5em 0px 1em; text-indent:0em;text-align:left; word-wrap: break-word; word-break: break-all; }\n");
			// The font file is referenced from the app's font directory; this face is declared
			// only in the non-web CSS.
			this.css.append("@font-face{font-family:lantinghei; src:url(" + PathUtil.getAppDir("font") + "兰亭黑 GBK.TTF);format(\"truetype\"),");
			this.css.append("url(" + PathUtil.getAppDir("font") + "兰亭黑 GBK.TTF) format(\"truetype\")}");
		} else {
			this.css.append("html, body, div, span, applet, object, iframe, h1, h2, h3, h4, h5, h6, p, blockquote, pre, a, abbr, acronym, address, big, cite, code, del, dfn, em, font, img, ins, kbd, q, s, samp, small, strike, strong, sub, sup, tt, var, b, u, i, center, dl, dt, dd, ol, ul, li, fieldset, form, label, legend, table, caption, tbody, tfoot, thead, tr, th, td {");
			this.css.append("margin: 0;padding: 0;border: 0;outline: 0;vertical-align: baseline;background: transparent;\n}");
			this.css.append("body {margin:0;padding:" + marginTop2 + "px " + marginLeft2 + "px " + marginTop3 + "px " + marginLeft3 + "px;");
			this.css.append("width:");
			this.css.append(columnWdth);
			this.css.append("px;height:auto;");
			this.css.append("text-align:justify;zoom:" + scale + "}\n");
			if (interval) {
				this.css.append("pre {margin:0.5em 0px 1em; line-height:" + lineInterval + "%; word-break:break-all;color:#" + (""+Integer.toHexString(textColor)).substring(2)+ ";}\n");
				this.css.append("p {margin:0.5em 0px 1em; padding-right:0.1em; text-indent:2em; text-align:left; line-height: " + lineInterval + "%; color:#" + (""+Integer.toHexString(textColor)).substring(2)+ ";}\n");
			} else {
				this.css.append("pre {margin:0px; line-height:" + lineInterval + "%; word-break:break-all;color:#" + (""+Integer.toHexString(textColor)).substring(2)+ ";}\n");
				this.css.append("p {margin:0px; padding-right:0.1em; text-indent:2em; line-height:" + lineInterval + "%; color:#" + (""+Integer.toHexString(textColor)).substring(2)+ ";}\n");
			}
			this.css.append("span.container {padding-right:0.1em; text-indent:0; line-height:" + lineInterval + "%; color:inherit; font-size:inherit; font-weight:inherit; font-family:inherit; background:inherit; letter-spacing:-0.15em;}");
			this.css.append("h1 {margin:1em 0px 3em;padding-top:1em;text-align:center;font-weight:bold;letter-spacing:-0.05em;}\n");
			this.css.append("h2 {margin:2em 0px 2em;text-align:center;font-weight:bold;letter-spacing:-0.05em;}\n");
			this.css.append("h3 {margin:1em 0px 1em;text-align:center;font-weight:bold;letter-spacing:-0.05em;}\n");
			this.css.append("h4 {margin:2em 0px 2em;text-align:center;font-weight:bold;letter-spacing:-0.05em;}\n");
			this.css.append("h5 {margin:2em 0px 2em;text-align:center;font-weight:bold;letter-spacing:-0.05em;}\n");
			this.css.append("h6 {margin:2em 0px 2em;text-align:center;font-weight:bold;letter-spacing:-0.05em;}\n");
			this.css.append("img {display:table-cell;vertical-align:middle;text-align:center;margin:0.5em auto 1em;padding:0;max-width:100%;max-height:90%}\n");
			this.css.append("table {margin:0.5em 0px 1em; text-indent:0em;text-align:left; word-wrap: break-word; word-break: break-all; }\n");
		}
		// These spacing classes are added in both modes.
		this.css.append(".leftspace {padding-left:0.28em}");
		this.css.append(".rightspace {padding-right:0.28em}");
		this.css.append(".normalspace {padding-left:0.15em; letter-spacing:0}");
		this.css.append(".poetry span.leftspace{padding-left:0.38em}");
		// Fixes the WebView scale at 1 and disables user zoom, so the CSS zoom above is the only
		// scaling.
		this.viewportMeta = "target-densitydpi=device-dpi, width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable = no";
		this.htmlHead = new StringBuilder();
		this.htmlHead.append("<meta name=\"viewport\" content=\"" + this.viewportMeta + "\" />\n");
		this.htmlHead.append("<style>" + this.css.toString() + "</style>\n");
		this.htmlHead.append("<script type=\"text/javascript\" src=\"file:///android_asset/interface.js\"></script>\n");
	}

	/**
	 * Adds a placeholder item so the system has an options menu to open. onMenuOpened then shows
	 * the custom popup instead.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	/**
	 * Always returns false, so the system options menu never opens. The popup is toggled only when
	 * the book is readable and bookView is on screen 1.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (this.readerSettings == null) {
			this.readerSettings = new EpubBookReaderManager(this);
		}
		if (this.readerSettings.isReadable()) {
			if (this.bookView.getCurrentScreen() == 1) {
				this.showMenu(true);
			}
		}

		return false;
	}

	/**
	 * bottom chooses between the popup animation style and no animation. The call then toggles the
	 * popup, hiding it if it is showing.
	 */
	public final void showMenu(boolean bottom) {
		if (bottom) {
			this.menuWindow
					.setAnimationStyle(R.style.popwindow_anim_style);
			this.menuWindow.update();

		} else {
			this.menuWindow.setAnimationStyle(0);
			this.menuWindow.update();

		}
		if (this.menuWindow.isShowing()) {
			this.menuWindow.hideMenus();
		} else {
			// Three messages are queued on the handler, in this order, before the popup is shown.
			this.handler.sendEmptyMessage(1013);
			this.handler.sendEmptyMessage(1016);
			this.handler.sendEmptyMessage(1051);

			this.menuWindow.showAtLocation(this.bookView, Gravity.NO_GRAVITY, 0,
					0);
		}
	}

	/**
	 * Starts the given animation on targetView at once and returns it; returns null, starting
	 * nothing, when the view is null.
	 */
	public final Animation applyAnimation(View targetView, int animation) {
		if (targetView != null) {
			// Only when the release string is exactly "4.1.2" are the four push animations
			// replaced by the popup enter and exit animations.
			if (android.os.Build.VERSION.RELEASE.equals("4.1.2")) {
				if (animation == R.anim.push_down_in) {
					animation = R.anim.popup_enter;
				}
				if (animation == R.anim.push_down_out) {
					animation = R.anim.popup_exit;
				}
				if (animation == R.anim.push_up_in) {
					animation = R.anim.popup_enter;
				}
				if (animation == R.anim.push_up_out) {
					animation = R.anim.popup_exit;
				}
			}
			Animation anim = AnimationUtils.loadAnimation(this, animation);
			anim.setStartOffset(0L);
			targetView.startAnimation(anim);
			return anim;
		}
		return null;
	}

	/**
	 * commit writes the value synchronously, so getSavedBrightness sees it right away.
	 */
	public final void saveBrightness(int brightness) {
		SharedPreferences.Editor editor = this.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE)
				.edit();
		editor.putInt("Bright_strength", brightness);
		editor.commit();
	}

	public final int getSavedBrightness() {
		return this.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE).getInt(
				"Bright_strength", 153);
	}

	/**
	 * Returns the result of the settings write; if the write throws, the exception is printed and
	 * false is returned.
	 */
	public final boolean disableAutoBrightness() {
		boolean result = false;
		try {
			result = android.provider.Settings.System.putInt(
					this.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Any held wake lock is released first, so only choice 4 ends with it held. Choices 0 to 3 set
	 * timeouts of 1, 2, 5 and 10 minutes; 4 writes -1 and acquires the lock; other values change
	 * no system setting.
	 */
	public final void setScreenOff(int brightness) {
		if (wakeLock.isHeld())
			wakeLock.release();
		switch (brightness) {
		case 0:
			android.provider.Settings.System.putInt(
					this.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 60000);
			break;
		case 1:
			android.provider.Settings.System.putInt(
					this.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 120000);
			break;

		case 2:
			android.provider.Settings.System.putInt(
					this.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 300000);
			break;
		case 3:
			android.provider.Settings.System.putInt(
					this.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 600000);
			break;
		case 4:
			android.provider.Settings.System.putInt(
					this.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, -1);
			wakeLock.acquire();
			break;

		default:
			break;
		}
		// The choice is stored even when it matched no case, and onPause and onResume read it
		// back.
		this.prefs.edit().putInt("screenoff", brightness).commit();
	}

	/**
	 * Maps a 0 to 255 brightness to the window's 0 to 1 range: 153 becomes 0.6. This affects only
	 * this window, not the system setting.
	 */
	public static void setWindowBrightness(Activity activity, float brightness) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = (brightness / 255.0F);
		window.setAttributes(lp);
	}

	public static void saveIntPref(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"book_reader_read_new", 0).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void saveFloatPref(Context context, String key, float value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"book_reader_read_new", 0).edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static int getIntPref(Context context, String key, int defaultValue) {
		return context.getSharedPreferences("book_reader_read_new",
				Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public final void setMenuProgress(float percent) {
		this.menuWindow.setProgressFraction(percent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is handled in priority order: return the book view to state 1
		// once scrolling has finished, then the settings popup, the menu, and the side view. Only
		// when none applies does it reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.bookView.getCurrentScreen() != 1
					&& this.bookView.scroller.isFinished()) {
				this.bookView.setCurrentScreen(1);
				consumed = true;
			} else if (this.menuWindow.moreSettingPopup != null
					&& this.menuWindow.moreSettingPopup.isShowing()) {
				this.menuWindow.moreSettingPopup.dismiss();
				consumed = true;
			} else if (this.menuWindow.isShowing()) {
				this.menuWindow.hideMenus();
			} else if (this.sideViewShown) {
				this.applyAnimation(this.menuWindow.moreSetting,
						R.anim.right_out);
				if (this.rootLayout == null) {
					this.rootLayout = new FrameLayout(this);
				}
				this.rootLayout.removeView(this.menuWindow.moreSetting);
				this.sideViewShown = false;
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Volume keys turn pages: key 24 (volume up) goes back and key 25 (volume down) goes forward,
	 * on the press (action 0).
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = false;
		if (event.getAction() == 0) {
			switch (event.getKeyCode()) {
			case 24:
				consumed = true;
				this.bookView.updatePageFlip(false);
				return consumed;
			case 25:
				consumed = true;
				this.bookView.updatePageFlip(true);
				return consumed;
			}
		} else {
			// The release of either volume key is also consumed, so neither press nor release
			// reaches the default volume handling.
			switch (event.getKeyCode()) {
			case 24:
			case 25:
				consumed = true;
				return consumed;
			}
		}
		consumed = super.dispatchKeyEvent(event);
		return consumed;
	}
}
