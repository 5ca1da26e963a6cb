/*
 * Builds and runs the menu overlay for TextReadActivity. The overlay has a top bar, a bottom bar
 * and slide-in panels for text options, page-flip mode, auto-scroll speed, custom colours, chapter
 * progress and cloud progress, plus a popup of book actions. The constructor inflates the layouts,
 * loads one animation object per panel transition, and registers this object as the click,
 * checked-change and colour listener, so most taps arrive in onClick and are dispatched on the
 * view id. Boolean flags such as optionShowing and progressShowing record which panel is open, and
 * hideMenu reads them to decide what to animate away. updateMenuState must run before the panels
 * are used, because it copies the current settings out of ReadContentView and builds the popup
 * that several click handlers dismiss.
 */
package com.jaltelio.QDReader.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.content.OnlineContent;
import com.jaltelio.QDReader.content.ReadableContent;
import com.jaltelio.QDReader.content.ReaderTheme;
import com.jaltelio.QDReader.core.QDRequest;
import com.jaltelio.QDReader.core.RequestCallback;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.InteractionBarPinglunActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.helper.BookNoticeHelper;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.ReadContentView;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.OnColorChangedListener;
import com.jaltelio.QDReader.ui.widget.QDColorPickerView;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.jaltelio.QDReader.util.AssetReader;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.util.NoNetworkTip;
import com.jaltelio.QDReader.util.ReaderSettingsHelper;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.wheelview.WheelView;
import com.quararex.cloudary.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;

public class QDReaderMenu extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, OnColorChangedListener {
	/**
	 * Set by casting the constructor's Activity argument, so the constructor throws
	 * ClassCastException for any activity that is not a TextReadActivity.
	 */
	private TextReadActivity activity;
	/**
	 * Never null after the Activity constructor: a missing bookItem is replaced by an empty
	 * ShelfBookItem, so reads such as book.bookId and book.bookName do not need null checks.
	 */
	private ShelfBookItem book;
	private ReadContentView readContentView;
	/**
	 * Shows a loading message while ChapterUpdateCheckTask runs after the user asks for a next
	 * chapter past the last one.
	 */
	LoadingDialog dialogHelper;
	/**
	 * Assigned only through setPopupWin. Both auto-scroll stop paths call closeMenu on it, so it
	 * must be set before auto-scroll can be stopped.
	 */
	ReaderMenuPopupWin popupWin;

	/**
	 * Snapshot of the content taken by updateMenuState. It stays null until then, and
	 * updateProgress does nothing while it is null.
	 */
	private ReaderTheme bookData;

	private int defaultFontSize;
	private int defaultSpacing;

	// 关于progress的
	private int[] progressPositions;

	/**
	 * True while the colour picker edits the font colour (txvFontColor) and false while it edits
	 * the background (txvBackColor). It decides which saved positions updateColorPicker restores
	 * and which target changeColor receives in onColorChanged.
	 */
	private boolean fontColorMode;

	// 动画
	private Animation topEnterAnim, topExitAnim;
	/**
	 * extraEnterAnim and bottomHideAnim load the same resources as bottomEnterAnim and
	 * bottomExitAnim but are separate objects. Listeners attach per object, so the
	 * BottomEnterAnimListener fires only for showMenu, and the bottom bar can be hidden with
	 * bottomHideAnim without running any exit listener.
	 */
	private Animation bottomEnterAnim, extraEnterAnim, bottomExitAnim,
			bottomHideAnim;
	private Animation optionEnterAnim, optionExitAnim;
	private Animation spareEnterAnim, pageFlipExitAnim;
	private Animation autoScrollEnterAnim, autoScrollExitAnim;
	private Animation spareEnterAnim2, customBgExitAnim;
	private Animation progressEnterAnim, progressExitAnim;
	private Animation cloudEnterAnim, cloudExitAnim;

	private BookNoticeHelper helper;
	/**
	 * True from the btnAutoScroll tap until auto-scroll is stopped. While it is set, taps that
	 * reach onClick's default branch toggle the speed panel instead of hiding the menu.
	 */
	boolean autoScrolling;
	/**
	 * True while the auto-scroll speed panel is on screen. It also blocks the swipe-to-catalogue
	 * gesture in dispatchTouchEvent.
	 */
	private boolean autoScrollPaused;
	/**
	 * optionShowing, pageFlipShowing, progressShowing, customBgShowing and cloudShowing mark the
	 * open panel. hideMenu tests them in that order and closes only the first one that is set.
	 */
	boolean optionShowing;
	boolean pageFlipShowing;
	boolean progressShowing;
	boolean customBgShowing;
	boolean cloudShowing;
	private boolean cloudLoaded;

	// 按下键时候x和y坐标
	private float downX;
	/**
	 * downX and downY keep the ACTION_DOWN coordinates that dispatchTouchEvent compares with the
	 * ACTION_UP position to detect a rightward swipe.
	 */
	private float downY;

	private RelativeLayout menuLayout;
	private RelativeLayout topLayout;
	private LinearLayout bottomLayout;
	private ImageView backImage;
	private ImageView moreImage;
	private ImageView buyImage;
	private ImageView timingImage;
	private ImageView noticeImage;
	private ImageView markImage;
	private LinearLayout catalogueLayout;
	private LinearLayout optionLayout;
	private LinearLayout offLightLayout;
	private LinearLayout progressLayout;
	private LinearLayout interactionLayout;
	private TextView offLightText;
	private LinearLayout cloudLoadingLayout;
	private LinearLayout optionContainer;
	private LinearLayout optionMenuLayout;

	// options
	private LinearLayout fontSizeDecreaseButton;
	private LinearLayout fontSizeIncreaseButton;
	private LinearLayout spacingReduceButton;
	private LinearLayout spacingIncreaseButton;
	private TextView fontSizeText;
	private TextView spacingText;
	private HorizontalScrollView styleScrollView;
	private ImageView bgImage1;
	private ImageView bgImage2;
	private ImageView bgImage4;
	private ImageView bgImage5;
	private ImageView bgImage6;
	private ImageView bgImage7;
	private ImageView bgImage8;
	private ImageView bgImage9;
	private ImageView bgImage10;
	private ImageView customBgImage;
	private ImageView styleArrowPrev, styleArrowNext;
	private SeekBar lightSeekBar;
	private LinearLayout systemBrightnessLayout;
	private CheckBox systemBrightnessCheck;
	private Button autoScrollButton;
	private Button pageFlipButton;
	private Button resetButton;
	private ImageView moreOptionImage;

	private LinearLayout progressPanel;
	private LinearLayout cloudPanel;
	private LinearLayout cloudDataLayout;
	private ListView cloudListView;
	private Button progressPrevButton;
	private Button progressNextButton;
	private TextView progressTitleText;
	private TextView progressValueText;
	private SeekBar progressSeekBar;
	private ImageView progressResetImage;
	private ImageView cloudImage;

	private ImageView progressPrevImage;
	private ImageView progressNextImage;

	private AnimationDrawable loadingAnimation;
	private ImageView loadingImage; // 风车的view

	/**
	 * Chooses the result view in updateCloudMode: 0 shows the progress list, while 1 and 2 show
	 * the no-progress tip. setCloudData sets it to 1 when the server returns an empty array.
	 */
	int cloudState;
	/**
	 * Loaded lazily on the first cloud tap from the asset mingju.txt, split on '|', and reused
	 * afterwards.
	 */
	private String[] quotes;
	private TextView famousWordText;

	private TextView tipText;
	private TextView tipNoProcessText;

	private LinearLayout pageFlipLayout;
	private LinearLayout pageNoneLayout;
	private LinearLayout pageRealLayout;
	private LinearLayout pageDragLayout;
	private LinearLayout pageFlingLayout;
	private LinearLayout pageDragVerticalLayout;
	private LinearLayout pageFlingVerticalLayout;

	private LinearLayout autoScrollLayout;
	private TextView autoScrollText;
	private Button autoScrollDecreaseButton;
	private Button autoScrollIncreaseButton;
	private ImageView autoScrollStopImage;

	// color
	private LinearLayout colorPanelLayout;
	private LinearLayout colorPickerLayout;
	private QDColorPickerView colorPicker;
	private TextView backColorText;
	private TextView fontColorText;
	private TextView customText;
	private TextView customResetText;
	private ImageView backColorImage;
	private ImageView fontColorImage;
	/**
	 * backColorPos and fontColorPos hold comma-separated picker positions such as "0.1,0.5,0.9",
	 * the format onPickerReleased writes. updateColorPicker parses them back into floats.
	 */
	private String backColorPos;
	private String fontColorPos;
	private String customColorPos;
	/**
	 * Background index from getCustomBackgroundIndex. A value above zero makes txvCustomerReset
	 * re-select that preset background.
	 */
	private int customPosition;

	// more
	private QDPopupWindow moreWindow;
	private TextView bookNameText;
	private TextView bookAuthorText;
	private ImageView bookCoverImage;
	private View preBuyNextView;
	private TextView screenStyleText;
	private TextView screenLockText;
	private TextView shareBookText;
	private View shareBookView;
	private TextView orientationText;
	private CheckBox preBuyNextCheck;
	private RelativeLayout screenLockLayout;
	private View bookDesView;
	/**
	 * 0 means notices are off and any other value means on. It is seeded from book.noticeFlag in
	 * updateMenuState and flipped locally after each successful toggleNotice call.
	 */
	private int noticeState;
	private int topOffset;

	/**
	 * Created lazily by startTimer and reused for every later schedule call.
	 */
	Timer timer;
	/**
	 * Copied from the time checkbox when the timer dialog is built. When it is true, the hour and
	 * minute wheels are hidden.
	 */
	boolean timeEnabled;
	private LinearLayout timePickerLayout;
	private CheckBox timeCheckBox;
	Handler handler = new MenuHandler(this);

	/**
	 * Replaces the cloud panel's loading view with a result view chosen by cloudState. State 0
	 * shows the tip, the list and the data area. States 1 and 2 show the no-progress tip and the
	 * data area, and leave the list hidden as imgCloud left it. Any other value leaves the loading
	 * layout on screen.
	 */
	static void updateCloudMode(QDReaderMenu readerMenu) {
		Logger.debug(readerMenu.cloudState + "");
		if (readerMenu.cloudState == 0) {
			readerMenu.cloudLoadingLayout.setVisibility(View.GONE);
			readerMenu.tipText.setVisibility(View.VISIBLE);
			readerMenu.cloudListView.setVisibility(View.VISIBLE);
			readerMenu.cloudDataLayout.setVisibility(View.VISIBLE);
		} else if (readerMenu.cloudState == 1) {
			readerMenu.cloudLoadingLayout.setVisibility(View.GONE);
			readerMenu.tipNoProcessText.setVisibility(View.VISIBLE);
			readerMenu.cloudDataLayout.setVisibility(View.VISIBLE);
		} else if (readerMenu.cloudState == 2) {
			readerMenu.cloudLoadingLayout.setVisibility(View.GONE);
			readerMenu.tipNoProcessText.setVisibility(View.VISIBLE);
			readerMenu.cloudDataLayout.setVisibility(View.VISIBLE);
		}
	}

	// Schedules the timer task after the given number of seconds
	static void startTimer(QDReaderMenu readerMenu, int seconds) {
		// The Timer is kept across calls, so repeated schedules queue on the same background
		// thread.
		if (readerMenu.timer == null) {
			readerMenu.timer = new Timer();
		}
		// Timer.schedule takes milliseconds, so 90 seconds becomes 90000. The product is computed
		// as an int and overflows above 2147483 seconds, and a negative delay makes schedule throw
		// IllegalArgumentException.
		readerMenu.timer.schedule(new TimerStopTask(readerMenu), seconds * 1000);
	}

	/**
	 * Inflates the menu, caches every child view and wires the listeners. Views are looked up
	 * before any listener is registered, so a missing id fails here with a NullPointerException
	 * rather than on a later tap. The option layout variant is picked from the orientation at
	 * construction time and does not change afterwards.
	 */
	public QDReaderMenu(Activity context, ReadContentView readContentView) {
		super(context);
		this.activity = (TextReadActivity) context;
		this.readContentView = readContentView;

		// The activity's bookItem is read once here. Later reassignments of that field do not
		// reach this menu.
		this.book = this.activity.bookItem;
		// An empty ShelfBookItem stands in so that later field reads do not hit null.
		if (this.book == null) {
			this.book = new ShelfBookItem();
		}

		cloudLoaded = true;

		// Key events go to the focused view, so this lets the view take focus on touch and makes
		// the MenuKeyListener registered below receive keys.
		setFocusableInTouchMode(true);
		helper = new BookNoticeHelper(context);
		dialogHelper = new LoadingDialog(context);

		// animations
		topEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_top_enter);
		topExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_top_exit);
		bottomEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_enter);
		extraEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_enter);
		bottomExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_exit);
		bottomHideAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_exit);
		optionEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_enter);
		optionExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_exit);
		spareEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_enter);
		pageFlipExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_exit);
		autoScrollEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_enter);
		autoScrollExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_exit);
		spareEnterAnim2 = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_enter);
		customBgExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_exit);
		progressEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_enter);
		progressExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_exit);
		cloudEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_enter);
		cloudExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.reader_menu_bottom_exit);

		// Inflated with a null parent, so the root's XML layout parameters are not applied; the
		// layout is attached later by addView(menuLayout).
		menuLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.reader_menu_layout, null);
		topLayout = (RelativeLayout) menuLayout
				.findViewById(R.id.layoutMenuTop);
		bottomLayout = (LinearLayout) menuLayout
				.findViewById(R.id.layoutMenuBottom);

		backImage = (ImageView) menuLayout.findViewById(R.id.imgBack);
		moreImage = (ImageView) menuLayout.findViewById(R.id.imgMenuMore);
		buyImage = (ImageView) menuLayout.findViewById(R.id.imgBuy);
		timingImage = (ImageView) menuLayout.findViewById(R.id.imgTing);
		noticeImage = (ImageView) menuLayout.findViewById(R.id.imgNotice);
		markImage = (ImageView) menuLayout.findViewById(R.id.imgMark);
		catalogueLayout = (LinearLayout) menuLayout
				.findViewById(R.id.layoutReadMenu);
		optionLayout = (LinearLayout) menuLayout
				.findViewById(R.id.layoutReadOption);
		offLightLayout = (LinearLayout) menuLayout
				.findViewById(R.id.layoutReadOffLight);
		progressLayout = (LinearLayout) menuLayout
				.findViewById(R.id.layoutReadProgress);
		interactionLayout = (LinearLayout) menuLayout
				.findViewById(R.id.layoutReadInteraction);
		offLightText = (TextView) menuLayout
				.findViewById(R.id.btnReadOffLight);
		this.cloudLoadingLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.cloud_loading));
		this.optionContainer = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutOptionMenuContainer));

		// inflate option menu
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			optionMenuLayout = (LinearLayout) LayoutInflater.from(
					context).inflate(
					R.layout.readmenu_optionmenu_portrait_layout, null);
		} else {
			optionMenuLayout = (LinearLayout) LayoutInflater.from(
					context).inflate(
					R.layout.readmenu_optionmenu_landspace_layout, null);
		}

		// find the ids
		fontSizeDecreaseButton = (LinearLayout) optionMenuLayout
				.findViewById(R.id.btnFontsizeDecrease);
		fontSizeIncreaseButton = (LinearLayout) optionMenuLayout
				.findViewById(R.id.btnFontsizeIncrease);
		spacingReduceButton = (LinearLayout) optionMenuLayout
				.findViewById(R.id.btnVerticalSpacingReduce);
		spacingIncreaseButton = (LinearLayout) optionMenuLayout
				.findViewById(R.id.btnVerticalSpacingIncrease);
		fontSizeText = (TextView) optionMenuLayout
				.findViewById(R.id.txvFontSize);
		spacingText = (TextView) optionMenuLayout
				.findViewById(R.id.txvVerticalSpacing);
		styleScrollView = (HorizontalScrollView) optionMenuLayout
				.findViewById(R.id.hsvStylebg);
		bgImage1 = (ImageView) optionMenuLayout
				.findViewById(R.id.imgStylebg1);
		bgImage2 = (ImageView) optionMenuLayout
				.findViewById(R.id.imgStylebg2);
		bgImage4 = (ImageView) optionMenuLayout
				.findViewById(R.id.imgStylebg4);
		bgImage5 = (ImageView) optionMenuLayout
				.findViewById(R.id.imgStylebg5);
		bgImage6 = (ImageView) optionMenuLayout
				.findViewById(R.id.imgStylebg6);
		bgImage7 = (ImageView) optionMenuLayout
				.findViewById(R.id.imgStylebg7);
		bgImage8 = (ImageView) optionMenuLayout
				.findViewById(R.id.imgStylebg8);
		bgImage9 = (ImageView) optionMenuLayout
				.findViewById(R.id.imgStylebg9);
		bgImage10 = (ImageView) optionMenuLayout
				.findViewById(R.id.imgStylebg10);
		this.styleArrowPrev = ((ImageView) this.optionMenuLayout
				.findViewById(R.id.imgStyleArrowPrev));
		this.styleArrowNext = ((ImageView) this.optionMenuLayout
				.findViewById(R.id.imgStyleArrowNext));
		this.lightSeekBar = ((SeekBar) this.optionMenuLayout
				.findViewById(R.id.seekBarLight));

		// Gives the brightness bar ten steps, 0 to 9. showMenu writes brightness minus one, so a
		// stored brightness of 1 sits at step 0 and 10 at step 9.
		this.lightSeekBar.setMax(9);
		this.systemBrightnessLayout = ((LinearLayout) this.optionMenuLayout
				.findViewById(R.id.layoutCbxSystem));

		this.systemBrightnessCheck = ((CheckBox) this.optionMenuLayout
				.findViewById(R.id.cbxSystem));

		this.customBgImage = ((ImageView) this.optionMenuLayout
				.findViewById(R.id.imgCustomBG));
		this.autoScrollButton = ((Button) this.optionMenuLayout
				.findViewById(R.id.btnAutoScroll));
		this.pageFlipButton = ((Button) this.optionMenuLayout
				.findViewById(R.id.btnPageFlip));
		this.resetButton = ((Button) this.optionMenuLayout
				.findViewById(R.id.btnReset));
		this.moreOptionImage = ((ImageView) this.optionMenuLayout
				.findViewById(R.id.imgMore));

		// The option layout goes inside optionContainer so it can be shown and animated
		// independently of the top and bottom bars.
		this.optionContainer.addView(this.optionMenuLayout);
		this.progressPanel = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutProgress));
		this.cloudPanel = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutCloud));
		this.cloudDataLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.cloud_data));
		this.cloudListView = ((ListView) this.menuLayout
				.findViewById(R.id.cloud_listview));
		this.progressPrevButton = ((Button) this.menuLayout
				.findViewById(R.id.btnProgressPrev));
		this.progressNextButton = ((Button) this.menuLayout
				.findViewById(R.id.btnProgressNext));
		this.progressTitleText = ((TextView) this.menuLayout
				.findViewById(R.id.txvProgressTitle));
		this.progressValueText = ((TextView) this.menuLayout
				.findViewById(R.id.txvProgressValue));
		this.progressSeekBar = ((SeekBar) this.menuLayout
				.findViewById(R.id.seekBarProgress));
		this.progressResetImage = ((ImageView) this.menuLayout
				.findViewById(R.id.imgProgressReset));
		this.cloudImage = ((ImageView) this.menuLayout
				.findViewById(R.id.imgCloud));

		this.progressPrevImage = ((ImageView) this.menuLayout
				.findViewById(R.id.imgProgressPrev));
		this.progressNextImage = ((ImageView) this.menuLayout
				.findViewById(R.id.imgProgressNext));

		// This placeholder is replaced a few lines below. The background of loadingImage must
		// itself be an AnimationDrawable, or the cast there throws ClassCastException.
		this.loadingAnimation = new AnimationDrawable();
		this.loadingImage = ((ImageView) this.menuLayout
				.findViewById(R.id.loadingImageView)); // 初始化风车
		this.famousWordText = ((TextView) this.menuLayout
				.findViewById(R.id.famousWordText));
		this.loadingAnimation = ((AnimationDrawable) this.loadingImage
				.getBackground());
		// Not one-shot, so the loading frames loop from the start() call in the imgCloud handler
		// until something stops them.
		this.loadingAnimation.setOneShot(false);
		this.tipText = ((TextView) this.menuLayout.findViewById(R.id.tip));
		this.tipNoProcessText = ((TextView) this.menuLayout
				.findViewById(R.id.tip_no_process));
		this.pageFlipLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutPageFlip));
		this.pageNoneLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutPageNone));
		this.pageRealLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutPageReal));
		this.pageDragLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutPageDrag));
		this.pageFlingLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutPageFling));
		this.pageDragVerticalLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutPageDragVertical));
		this.pageFlingVerticalLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutPageFlingVertical));
		this.autoScrollLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutAutoScroll));
		this.autoScrollText = ((TextView) this.menuLayout
				.findViewById(R.id.txvAutoScroll));
		this.autoScrollDecreaseButton = ((Button) this.menuLayout
				.findViewById(R.id.btnAutoScrollDecrease));
		this.autoScrollIncreaseButton = ((Button) this.menuLayout
				.findViewById(R.id.btnAutoScrollIncrease));
		this.autoScrollStopImage = ((ImageView) this.menuLayout
				.findViewById(R.id.imgAutoScrollStop));
		this.colorPanelLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutColorPanel));
		this.colorPickerLayout = ((LinearLayout) this.menuLayout
				.findViewById(R.id.layoutColorPicker));

		// The picker is built in code rather than XML. Registering this object sends live colour
		// changes to onColorChanged and release events to onPickerReleased.
		this.colorPicker = new QDColorPickerView(context);
		this.colorPicker.setColorChangeListener(this);
		this.colorPickerLayout.addView(this.colorPicker);
		this.backColorText = ((TextView) this.menuLayout
				.findViewById(R.id.txvBackColor));
		this.fontColorText = ((TextView) this.menuLayout
				.findViewById(R.id.txvFontColor));
		this.customText = ((TextView) this.menuLayout
				.findViewById(R.id.txvCustomer));
		this.customResetText = ((TextView) this.menuLayout
				.findViewById(R.id.txvCustomerReset));
		this.backColorImage = ((ImageView) this.menuLayout
				.findViewById(R.id.imgBackColor));
		this.fontColorImage = ((ImageView) this.menuLayout
				.findViewById(R.id.imgFontColor));

		// A bookFlag of -100 hides the bookmark button. The null check always passes here, because
		// book was replaced with an empty item when it was missing.
		if ((this.book != null) && (this.book.bookFlag == -100)) {
			this.markImage.setVisibility(View.GONE);
		}

		this.addView(this.menuLayout);

		// Taps on the menu's own background also come to onClick. They fall to the default branch,
		// which toggles the auto-scroll panel or hides the menu.
		this.setOnClickListener(this);
		this.backImage.setOnClickListener(this);
		this.buyImage.setOnClickListener(this);
		this.moreImage.setOnClickListener(this);
		this.timingImage.setOnClickListener(this);
		this.noticeImage.setOnClickListener(this);
		this.markImage.setOnClickListener(this);

		this.catalogueLayout.setOnClickListener(this);
		this.optionLayout.setOnClickListener(this);
		this.offLightLayout.setOnClickListener(this);
		this.progressLayout.setOnClickListener(this);
		this.interactionLayout.setOnClickListener(this);

		this.fontSizeDecreaseButton.setOnClickListener(this);
		this.fontSizeIncreaseButton.setOnClickListener(this);
		this.spacingReduceButton.setOnClickListener(this);
		this.spacingIncreaseButton.setOnClickListener(this);

		this.bgImage1.setOnClickListener(this);
		this.bgImage2.setOnClickListener(this);
		this.bgImage4.setOnClickListener(this);
		this.bgImage5.setOnClickListener(this);
		this.bgImage6.setOnClickListener(this);
		this.bgImage7.setOnClickListener(this);
		this.bgImage8.setOnClickListener(this);
		this.bgImage9.setOnClickListener(this);
		this.bgImage10.setOnClickListener(this);
		this.styleArrowPrev.setOnClickListener(this);
		this.styleArrowNext.setOnClickListener(this);

		this.customBgImage.setOnClickListener(this);
		this.autoScrollButton.setOnClickListener(this);
		this.pageFlipButton.setOnClickListener(this);
		this.resetButton.setOnClickListener(this);

		this.moreOptionImage.setOnClickListener(this);

		this.systemBrightnessLayout.setOnClickListener(this);
		// The checkbox reports through onCheckedChanged. The layoutCbxSystem click only flips the
		// checkbox, so both paths apply brightness through the same code.
		this.systemBrightnessCheck.setOnCheckedChangeListener(this);
		this.lightSeekBar
				.setOnSeekBarChangeListener(new LightSeekBarListener(this));
		this.progressPrevButton.setOnClickListener(this);
		this.progressNextButton.setOnClickListener(this);
		this.progressResetImage.setOnClickListener(this);
		this.cloudImage.setOnClickListener(this);
		this.progressPrevImage.setOnClickListener(this);
		this.progressNextImage.setOnClickListener(this);
		this.progressSeekBar
				.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));

		this.pageNoneLayout.setOnClickListener(this);
		this.pageRealLayout.setOnClickListener(this);
		this.pageDragLayout.setOnClickListener(this);
		this.pageFlingLayout.setOnClickListener(this);
		this.pageDragVerticalLayout.setOnClickListener(this);
		this.pageFlingVerticalLayout.setOnClickListener(this);

		this.autoScrollDecreaseButton.setOnClickListener(this);
		this.autoScrollIncreaseButton.setOnClickListener(this);
		this.autoScrollStopImage.setOnClickListener(this);

		this.backColorText.setOnClickListener(this);
		this.fontColorText.setOnClickListener(this);
		this.customText.setOnClickListener(this);
		this.customResetText.setOnClickListener(this);

		this.setOnKeyListener(new MenuKeyListener(this));
		// Only these seven animations carry listeners. Enter animations other than
		// bottomEnterAnim, and the bottom and auto-scroll exits, finish without running any
		// callback.
		this.bottomEnterAnim
				.setAnimationListener(new BottomEnterAnimListener(this));
		this.topExitAnim
				.setAnimationListener(new TopExitAnimListener(this));
		this.optionExitAnim
				.setAnimationListener(new OptionExitAnimListener(this));
		this.pageFlipExitAnim
				.setAnimationListener(new PageFlipExitAnimListener(this));
		this.customBgExitAnim
				.setAnimationListener(new ColorPanelExitAnimListener(this));
		this.progressExitAnim
				.setAnimationListener(new ProgressExitAnimListener(this));
		this.cloudExitAnim
				.setAnimationListener(new CloudExitAnimListener(this));
	}

	/**
	 * Only calls super, so every field except handler keeps its default value. The methods in this
	 * class need the instance made by the Activity constructor.
	 */
	public QDReaderMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Copies the current reading state into the menu widgets: content type, notice flag,
	 * brightness mode, font size, spacing, saved colours, page-flip mode and day or night label.
	 * It then rebuilds the popup. When getCurrentContent returns null, nothing is refreshed and
	 * moreWindow stays as it was, possibly null.
	 */
	public final void updateMenuState() {
		this.bookData = this.readContentView.getCurrentContent();

		if (this.bookData != null) {
			// Only online content shows the interaction entry and the notice button. The notice
			// icon reflects book.noticeFlag: 0 shows the plain icon and any other value shows the
			// checked one.
			if ((this.bookData instanceof OnlineContent)) {
				this.interactionLayout.setVisibility(View.VISIBLE);
				this.noticeState = this.book.noticeFlag;

				if (this.noticeState == 0) {
					this.noticeImage
							.setImageResource(R.drawable.v5_reading_notice);
				} else {
					this.noticeImage
							.setImageResource(R.drawable.v5_reading_notice_checked);
				}

				// The notice button stays visible unless the category string equals the
				// yijing_wanben resource. A null category also keeps it visible.
				if ((null == this.book.bookCategory)
						|| (!this.book.bookCategory
								.equals(this.getStringRes(R.string.yijing_wanben)))) {
					this.noticeImage.setVisibility(View.VISIBLE);
				} else {
					this.noticeImage.setVisibility(View.GONE);
				}
			} else {
				this.interactionLayout.setVisibility(View.GONE);
				this.noticeImage.setVisibility(View.GONE);
			}

			// CompoundButton fires onCheckedChanged only when the state actually changes. A real
			// change here therefore also writes SettingSystemBrightness and reapplies the window
			// brightness.
			if (this.readContentView.getUseSystemBrightness() == 1) {
				this.systemBrightnessCheck.setChecked(true);
			} else {
				this.systemBrightnessCheck.setChecked(false);
			}

			// font size
			int fontSize = this.readContentView.getFontSize();
			this.fontSizeText.setText(String.valueOf(fontSize));
			// spacing
			int spacing = this.readContentView.getLineSpacing();
			this.spacingText.setText(String.valueOf(spacing));

			// progress positions
			this.progressPositions = this.bookData.getReadPosition();
			this.defaultFontSize = this.readContentView.getDefaultBackColor();
			this.customPosition = this.readContentView.getCustomBackgroundIndex();
			this.customColorPos = this.readContentView
					.getCustomBackgroundPath();
			this.defaultSpacing = this.readContentView
					.getDefaultFontColor();
			this.backColorPos = this.readContentView
					.getFontColorPos();
			this.fontColorPos = this.readContentView
					.getBackColorPos();

			// pageflip
			switch (this.readContentView.getPageFlipMode()) {
			case 0:
				this.pageNoneLayout.setEnabled(false);
				break;
			case 1:
				this.pageRealLayout.setEnabled(false);
				break;
			case 2:
				this.pageDragLayout.setEnabled(false);
				break;
			case 3:
				this.pageFlingLayout.setEnabled(false);
				break;
			case 4:
				this.pageDragVerticalLayout.setEnabled(false);
				break;
			case 5:
				this.pageFlingVerticalLayout.setEnabled(false);
				break;
			default:
				this.pageNoneLayout.setEnabled(false);
			}

			// day and night mode
			if (this.readContentView.getNightMode() == 0) {
				this.offLightText.setText(this.getStringRes(R.string.yejian));
				Drawable dark = this.getResources().getDrawable(R.drawable.v5_reading_dark);
				offLightText.setCompoundDrawablesWithIntrinsicBounds(null, dark, null, null);
			} else {
				this.offLightText.setText(this.getStringRes(R.string.rijian));
				Drawable light = this.getResources().getDrawable(R.drawable.v5_reading_light);
				offLightText.setCompoundDrawablesWithIntrinsicBounds(null, light, null, null);
			}

			// color picker
			this.updateColorPicker();
			this.initMorePopup();

			// The buy button is only considered for ReadableContent. For other content it keeps
			// whatever visibility it already has.
			if ((this.bookData instanceof ReadableContent)) {
				this.updateBuyVisibility();
			}
		}
	}

	/**
	 * Inflates a fresh popup view each call and replaces moreWindow together with all the popup's
	 * cached views. Handlers that dismiss the popup therefore act on the most recently built one.
	 * Every clickable entry routes back to onClick.
	 */
	private void initMorePopup() {
		View view = LayoutInflater.from(this.getContext()).inflate(
				R.layout.reader_menu_top_more, null);
		this.bookNameText = ((TextView) view.findViewById(R.id.name));
		this.bookAuthorText = ((TextView) view.findViewById(R.id.author));
		this.bookCoverImage = ((ImageView) view.findViewById(R.id.book_img));
		this.preBuyNextView = view.findViewById(R.id.pre_buy_next);
		this.screenStyleText = ((TextView) view
				.findViewById(R.id.read_screen_style));
		this.preBuyNextCheck = ((CheckBox) view
				.findViewById(R.id.pre_buy_next_icon));
		this.screenLockLayout = ((RelativeLayout) view
				.findViewById(R.id.screen_lock_time));
		this.screenLockText = ((TextView) view
				.findViewById(R.id.screen_lock_time_text));
		this.shareBookText = ((TextView) view
				.findViewById(R.id.share_book));
		this.shareBookView = view.findViewById(R.id.share_book);
		this.orientationText = ((TextView) view.findViewById(R.id.imgOrientation));
		this.bookDesView = view.findViewById(R.id.book_des);

		this.screenStyleText.setOnClickListener(this);
		this.preBuyNextView.setOnClickListener(this);
		this.screenLockLayout.setOnClickListener(this);
		this.bookDesView.setOnClickListener(this);
		this.shareBookText.setOnClickListener(this);
		this.orientationText.setOnClickListener(this);

		// init data
		this.bookNameText.setText(this.book.bookName);
		this.bookAuthorText.setText(activity.getString(R.string.zuozhe)
				+ this.book.bookAuthor);

		// A cover path that is null, empty, or that fails to decode into a Bitmap all fall back to
		// the defaultcover drawable.
		if ((this.book.coverPath != null) && (this.book.coverPath.length() > 0)) {
			Bitmap bitmap = TextReadActivity.loadCoverBitmap(this.book.coverPath);
			if (bitmap != null) {
				this.bookCoverImage.setImageBitmap(bitmap);
			} else {
				this.bookCoverImage.setImageResource(R.drawable.defaultcover);
			}
		} else {
			this.bookCoverImage.setImageResource(R.drawable.defaultcover);
		}

		// Sharing is offered only for ReadableContent. The text and the view are looked up from
		// the same id, so both calls target the same view.
		if (!(this.bookData instanceof ReadableContent)) {
			this.shareBookText.setVisibility(View.GONE);
			this.shareBookView.setVisibility(View.GONE);
		} else {
			this.shareBookText.setVisibility(View.VISIBLE);
			this.shareBookView.setVisibility(View.VISIBLE);
		}

		int width = (int) activity.getResources().getDimension(
				R.dimen.length_177);
		// The available height is the screen height minus the status bar minus the length_47
		// dimension. For example, 1280 - 50 - 94 gives 1136 pixels. It is used only in landscape.
		int height = (this.readContentView.getScreenHeight()
				- this.readContentView.getStatusBarHeight() - (int) activity
				.getResources().getDimension(R.dimen.length_47));

		// In portrait the popup wraps its content, and in landscape it gets the fixed height
		// computed above.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			moreWindow = new QDPopupWindow(view, width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			// At a screen height of exactly 750, the status bar height is added back. For example,
			// 750 - 40 - 94 + 40 gives 656.
			if (this.readContentView.getScreenHeight() == 750) {
				height += this.readContentView
						.getStatusBarHeight();
			}

			moreWindow = new QDPopupWindow(view, width, height);
		}

		// Focusable so the popup takes touches first, and outside-touchable with a background
		// drawable so PopupWindow dismisses it on a tap outside its bounds.
		this.moreWindow.setFocusable(true);
		this.moreWindow.setOutsideTouchable(true);
		this.moreWindow.setClippingEnabled(true);
		this.moreWindow.setBackgroundDrawable(new BitmapDrawable());
		this.moreWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		this.moreWindow
				.setAnimationStyle(R.style.ReadMenu_PopupWin_Anim_Style);
		// MorePopupDismissListener receives this menu, so its dismissal handling can reach the
		// menu's views.
		this.moreWindow.setOnDismissListener(new MorePopupDismissListener(this));
	}

	// 设置整体背景
	public final void setBackgroundSelection(int backNum, boolean isNeedReset) {
		if (isNeedReset) {
			this.resetBackgroundImages();

			if (this.readContentView.getNightMode() == 0) {
				this.offLightText
						.setText(this.getStringRes(R.string.yejian));
				Drawable dark = this.getResources().getDrawable(R.drawable.v5_reading_dark);
				offLightText.setCompoundDrawablesWithIntrinsicBounds(null, dark, null, null);
			}
		}

		switch (backNum) {
		case 1:
			this.bgImage1.setImageResource(R.drawable.v5_readmenu_bg1_selected);
			break;
		case 2:
			this.bgImage2.setImageResource(R.drawable.v5_readmenu_bg2_selected);
			break;

		case 4:
			this.bgImage4.setImageResource(R.drawable.v5_readmenu_bg4_selected);
			break;
		case 5:
			this.bgImage5.setImageResource(R.drawable.v5_readmenu_bg5_selected);
			break;
		case 6:
			this.bgImage6.setImageResource(R.drawable.v5_readmenu_bg6_selected);
			break;
		case 7:
			this.bgImage7.setImageResource(R.drawable.v5_readmenu_bg7_selected);
			break;
		case 8:
			this.bgImage8.setImageResource(R.drawable.v5_readmenu_bg8_selected);
			break;
		case 9:
			this.bgImage9.setImageResource(R.drawable.v5_readmenu_bg9_selected);
			break;
		case 10:
			this.bgImage10.setImageResource(R.drawable.v5_readmenu_bg10_selected);
			break;
		case -999:
			break;
		default:
			this.bgImage1.setImageResource(R.drawable.v5_readmenu_bg1_selected);
		}
	}

	// 加载color picker坐标
	private void updateColorPicker() {
		// Restores the picker marker for the current mode from the saved comma-separated string.
		// For example, "0.1,0.5,0.9" becomes {0.1, 0.5, 0.9}. An empty or null string leaves the
		// picker untouched, and a non-numeric part throws NumberFormatException from
		// Float.valueOf.
		String[] colorPos = null;

		if (this.fontColorMode) {
			if (!TextUtils.isEmpty(backColorPos)) {
				colorPos = backColorPos.split(",");
			}
		} else {
			if (!TextUtils.isEmpty(fontColorPos)) {
				colorPos = fontColorPos.split(",");
			}
		}

		if (colorPos != null) {
			float[] positions = new float[colorPos.length];

			for (int i = 0; i < positions.length; ++i) {
				positions[i] = Float.valueOf(colorPos[i]);
			}

			this.colorPicker.restorePosition(this.fontColorMode, positions);
		}
	}

	public final void updateBuyVisibility() {
		// Scans the activity's chapter list. The first VIP chapter whose isDownloaded is neither 1
		// nor 2 shows the buy button and ends the scan. Nothing here hides the button, and an
		// empty list leaves it as it was.
		int count = activity.chapterList
				.size();

		for (int i = 0; i < count; i++) {
			ChapterItem item = (ChapterItem) activity.chapterList
					.get(i);
			if (item.isVip == 1 && item.isDownloaded != 1
					&& item.isDownloaded != 2) {
				this.buyImage.setVisibility(View.VISIBLE);
				return;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			float xDiff = Math.abs(x - this.downX);
			float yDiff = Math.abs(y - this.downY);
			if ((xDiff > 50.0F) && (yDiff > 0.0F) && (x > downX)
					&& (!this.optionShowing) && (!this.pageFlipShowing)
					&& (!this.progressShowing) && (!this.customBgShowing)
					&& (!this.autoScrollPaused)) {
				this.readContentView.showCatalogue();
				this.activity
						.trackEvent(
								"readMenu", "", "", "catalogue", "",
								this.activity.readingBook
										.bookId);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// 记录down事件时候的坐标
			this.downX = x;
			this.downY = y;
			break;
		default:
			break;
		}
		// Always forwarded, so child views still receive their clicks after a swipe has opened the
		// catalogue.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Only releases the picker's bitmaps; nothing is redrawn in this method.
	 */
	public final void refreshColorPicker() {
		if (this.colorPicker != null) {
			this.colorPicker.recycleBitmaps();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBack:
			this.readContentView.exitReading();
			this.activity.trackEvent("readMenu", "", "", "back", "",
					this.activity.readingBook.bookId);
			return;
		case R.id.imgNotice:
			// The menu is hidden before the network check. Without a network only a tip is shown
			// and noticeState is left unchanged.
			this.hideMenu();

			if (!HttpClientHolder.isNetworkAvailable(this.activity)) {
				NoNetworkTip.show(activity);
			} else {
				this.helper.toggleNotice();
				if (this.noticeState == 0) {
					this.noticeState = 1;
					this.noticeImage
							.setImageResource(R.drawable.v5_reading_notice_checked);
				} else {
					this.noticeState = 0;
					this.noticeImage.setImageResource(R.drawable.v5_reading_notice);
				}
			}
			return;
		case R.id.imgMenuMore:
			// The popup is rebuilt on every open, so its labels below reflect the current
			// settings. Opening is skipped while the activity is finishing.
			if (!this.activity.isFinishing()) {
				this.initMorePopup();
				int orientation = 0;

				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					this.orientationText.setText(R.string.hengping);
				} else {
					orientation = 1;
					this.orientationText.setText(R.string.shuping1);
				}

				// Maps the stored wake-lock setting to an index in read_wakelock_array_jian: "0"
				// gives 0, "2" gives 1, "5" gives 2, "10" gives 3 and "1" gives 4. A missing
				// setting defaults to "2", and an unrecognised value leaves index 0.
				String wakeLock = SettingsStore
						.getString(
								"SettingWakeLock", "2");
				int wakeLockPosition = 0;

				if (wakeLock.equalsIgnoreCase("0")) {
					wakeLockPosition = 0;
				} else if (wakeLock.equalsIgnoreCase("1")) {
					wakeLockPosition = 4;
				} else if (wakeLock.equalsIgnoreCase("2")) {
					wakeLockPosition = 1;
				} else if (wakeLock.equalsIgnoreCase("5")) {
					wakeLockPosition = 2;
				} else if (wakeLock.equalsIgnoreCase("10")) {
					wakeLockPosition = 3;
				}

				String[] wakelocks = getResources().getStringArray(
						R.array.read_wakelock_array_jian);
				screenLockText.setText(wakelocks[wakeLockPosition]);

				if (this.readContentView.autoBuyNext) {
					this.preBuyNextCheck.setChecked(true);
				} else {
					this.preBuyNextCheck.setChecked(false);
				}

				if (this.readContentView
						.getFullScreenMode() == 1) {
					this.screenStyleText
							.setText(R.string.fei_quanpingyuedu);
				} else {
					this.screenStyleText
							.setText(R.string.quanpingyuedu);
				}

				// A bookId of zero or below hides the book-details and pre-buy entries, because
				// both act on the book id.
				if (this.book.bookId <= 0) {
					this.bookDesView.setVisibility(View.GONE);
					this.preBuyNextView.setVisibility(View.GONE);
				} else {
					this.bookDesView.setVisibility(View.VISIBLE);
					this.preBuyNextView.setVisibility(View.VISIBLE);
				}

				// Only in landscape is the bottom bar hidden, using bottomHideAnim so that no exit
				// listener runs.
				if (orientation != 0) {
					this.bottomLayout.setVisibility(View.INVISIBLE);
					this.bottomLayout
							.startAnimation(this.bottomHideAnim);
				}

				// The popup is pinned to the top-right corner, offset downward by the top bar plus
				// the status bar so it opens just below the bar.
				int height = this.topLayout.getHeight()
						+ this.readContentView
								.getStatusBarHeight();

				this.moreWindow.showAtLocation(this.readContentView,
						Gravity.TOP | Gravity.RIGHT, 0, height);
				this.moreWindow.update();
			}
			return;
		// The menu is hidden before progressShowing is set, so hideMenu closes the bars or an
		// earlier panel rather than the progress panel being opened.
		case R.id.layoutReadProgress:
			this.hideMenu();
			this.updateProgress();
			this.progressShowing = true;
			this.progressPanel.setVisibility(View.VISIBLE);
			this.progressPanel.startAnimation(this.progressEnterAnim);
			return;
		case R.id.layoutReadInteraction:
			this.hideMenu();
			Intent intent = new Intent(
					this.activity, InteractionBarPinglunActivity.class);

			intent.putExtra("bookName", this.book.bookName);
			intent.putExtra("bookAuthor", this.book.bookAuthor);
			intent.putExtra("bookId", this.book.bookId);
			this.activity.startActivity(intent);
			this.activity.overridePendingTransition(
					R.anim.activity_visible, R.anim.activity_gone);
			return;
		// Flips the checkbox. The resulting change reaches onCheckedChanged, which persists and
		// applies the brightness mode.
		case R.id.layoutCbxSystem:
			if (this.systemBrightnessCheck.isChecked()) {
				this.systemBrightnessCheck.setChecked(false);
			} else {
				this.systemBrightnessCheck.setChecked(true);
			}
			return;
		case R.id.imgBuy:
			// Readers who are not logged in are sent to login instead of BuyActivity. Otherwise
			// the purchase screen opens with request code 2 and the book id.
			if (!TextReadActivity.isLoggedIn()) {
				this.activity.gotoLogin();
			} else {
				Intent buyIntent = new Intent();
				buyIntent.putExtra("QDBookId", this.book.bookId);
				buyIntent.putExtra("isRead", true);
				buyIntent.putExtra("Source", "QDReaderMenu");
				buyIntent.putExtra("type", 0);
				buyIntent.setClass(this.activity, BuyActivity.class);
				this.activity.startActivityForResult(buyIntent, 2);
			}
			return;
		case R.id.imgTing:
			// Builds a time-picker dialog whose wheels start at the current hour and minute. The
			// hour wheel runs to 23 and the minute wheel to 59, shown with two digits.
			// TimerConfirmListener receives both wheels and the starting time, so it can compare
			// the chosen time with the time the dialog opened.
			this.hideMenu();

			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);

			View timeView = LayoutInflater.from(this.activity).inflate(
					R.layout.time_layout, null);
			this.timePickerLayout = ((LinearLayout) timeView
					.findViewById(R.id.timePicker1));
			this.timeCheckBox = ((CheckBox) timeView
					.findViewById(R.id.time_cbx));
			this.timeEnabled = this.timeCheckBox.isChecked();
			this.timeCheckBox.setOnCheckedChangeListener(new TimeCheckedChangeListener(this));

			// A checked box hides the wheels and an unchecked one shows them.
			// TimeCheckedChangeListener takes over the toggling after this first pass.
			if (this.timeEnabled) {
				this.timePickerLayout.setVisibility(View.GONE);
			} else {
				this.timePickerLayout.setVisibility(View.VISIBLE);
			}

			WheelView wheelHour = (WheelView) timeView
					.findViewById(R.id.hour);
			wheelHour
					.setAdapter(new com.jaltelio.QDReader.wheelview.NumericWheelAdapter(
							23));
			wheelHour.setCyclic(true);
			wheelHour.setCurrentItem(hour);

			WheelView wheelMin = (WheelView) timeView
					.findViewById(R.id.mins);
			wheelMin.setAdapter(new com.jaltelio.QDReader.wheelview.NumericWheelAdapter(59,
					"%02d"));
			wheelMin.setCyclic(true);
			wheelMin.setCurrentItem(min);

			// The wheel text size is set through a public field rather than a setter, so it takes
			// effect whenever the wheel next draws.
			wheelHour.textSize = 20;
			wheelMin.textSize = 20;

			AlertDialogBuilder builder = new AlertDialogBuilder(
					this.activity);
			builder.setTitle(this.getStringRes(R.string.langdu_dingshi));

			TimerConfirmListener listener = new TimerConfirmListener(this, wheelHour,
					wheelMin, hour, min);

			builder.setView(timeView);
			builder.setPositiveButton(this.getStringRes(R.string.queren), listener);
			builder.setNegativeButton(this.getStringRes(R.string.quxiao), null);

			builder.show();

			this.activity.trackEvent("readMenu", "", "", "TTS", "",
					this.activity.readingBook.bookId);
			return;
		case R.id.imgMark:
			this.hideMenu();
			this.readContentView.addBookmark();
			this.activity.trackEvent("readMenu", "", "", "AutoDownloadBookMark", "", this.activity.readingBook.bookId);
			return;
		case R.id.layoutReadMenu:
			this.hideMenu();
			this.readContentView.showCatalogue();
			this.activity.trackEvent("readMenu", "", "", "catalogue", "", this.activity.readingBook.bookId);

			return;
		case R.id.layoutReadOption:
			this.hideMenu();
			this.optionShowing = true;
			this.optionMenuLayout.setVisibility(View.VISIBLE);
			this.optionMenuLayout.startAnimation(this.optionEnterAnim);
			return;
		case R.id.layoutReadOffLight:
			// toggleNightMode returns the new mode. A return of 1 switches the label to rijian
			// with the light icon, and any other value switches it back to yejian with the dark
			// icon.
			if (this.readContentView.toggleNightMode() == 1) {
				this.activity.showToast("进入夜间模式");
				this.offLightText.setText(this.getStringRes(R.string.rijian));
				Drawable dark = this.getResources().getDrawable(R.drawable.v5_reading_light);
				offLightText.setCompoundDrawablesWithIntrinsicBounds(null, dark, null, null);
			} else {
				this.activity.showToast("进入日间模式");
				this.offLightText.setText(this.getStringRes(R.string.yejian));
				Drawable light = this.getResources().getDrawable(R.drawable.v5_reading_dark);
				offLightText.setCompoundDrawablesWithIntrinsicBounds(null, light, null, null);
			}
			this.activity.trackEvent("readMenu", "", "", "offlight", "", this.activity.readingBook.bookId);
			return;
		case R.id.book_des:
			Intent bookDesIntent = new Intent(activity, ShowBookActivity.class);
			bookDesIntent.putExtra("QDBookId", this.book.bookId);
			this.activity.startActivity(bookDesIntent);
			return;
		case R.id.imgOrientation:
			this.moreWindow.dismiss();
			this.hideMenu();
			this.readContentView.switchOrientation();
			this.activity.trackEvent("readMenu", "", "", "orientation", "", this.activity.readingBook.bookId);
			return;
		case R.id.read_screen_style:
			// Uses break rather than return, so after toggling full screen the shared hideMenu
			// call at the end also runs.
			this.moreWindow.dismiss();
			this.readContentView.toggleFullScreen();
			break;
		case R.id.pre_buy_next:
			// The view's setting is toggled first and the checkbox is flipped to match. The
			// content then refreshes after 10 ms so it can redraw with the new setting.
			this.readContentView.toggleAutoBuyNext();
			if (this.preBuyNextCheck.isChecked()) {
				this.preBuyNextCheck.setChecked(false);
			} else {
				this.preBuyNextCheck.setChecked(true);
			}
			this.readContentView.refreshDelayed(10L);
			return;
		case R.id.screen_lock_time:
			// Lists the wake-lock choices. WakeLockItemListener gets the same label array used to
			// index the selection, and the positive button is labelled with the quxiao string.
			final AlertDialogBuilder wakeLockBuilder = new AlertDialogBuilder(
					this.activity);
			String[] wakelocks = this.getResources().getStringArray(
					R.array.read_wakelock_array_jian);

			WakeLockItemListener onClickLockListener = new WakeLockItemListener(
					this, wakelocks);
			wakeLockBuilder.setItems(wakelocks,
					onClickLockListener);
			wakeLockBuilder.setPositiveButton(
					this.getStringRes(R.string.quxiao),
					new WakeLockCancelListener(this));
			wakeLockBuilder.show();
			return;
		case R.id.share_book:
			// Shares the book, then attaches a share popup handler to the current moreWindow.
			com.jaltelio.QDReader.share.ShareHelper.share(this.activity, 
					this.book.bookId, this.book.bookName, this.book.bookAuthor);
			com.jaltelio.QDReader.share.SharePopupHandler sharePopup = new com.jaltelio.QDReader.share.SharePopupHandler();
			sharePopup.attachPopup(moreWindow);
			return;
		case R.id.btnAutoScrollDecrease:
			// The displayed speed is 100 minus the view's internal speed, so an internal value of
			// 30 shows as 70. The decrease button passes true.
			this.readContentView.changeAutoScrollSpeed(true);
			this.autoScrollText.setText(this.getStringRes(R.string.gunpingsudu)
					+ (100 - this.readContentView.getAutoScrollSpeed()));
			return;
		case R.id.btnAutoScrollIncrease:
			this.readContentView.changeAutoScrollSpeed(false);
			this.autoScrollText.setText(this.getStringRes(R.string.gunpingsudu)
					+ (100 - this.readContentView.getAutoScrollSpeed()));
			return;
		case R.id.imgAutoScrollStop:
			// Stops auto-scroll completely: both flags are cleared, the speed panel slides out,
			// popupWin closes its menu and the view stops scrolling. popupWin must have been set.
			this.autoScrolling = false;
			this.autoScrollPaused = false;
			this.autoScrollLayout.setVisibility(View.INVISIBLE);
			this.autoScrollLayout
					.startAnimation(this.autoScrollExitAnim);
			this.popupWin.closeMenu();
			this.readContentView.stopAutoScroll();
			return;
		case R.id.txvBackColor:
			// Switches the picker to background editing, moves the indicator to the back-colour
			// tab and restores that mode's saved marker.
			this.fontColorMode = false;
			this.colorPicker.setUseSavedColors(this.fontColorMode);
			this.backColorImage.setVisibility(View.VISIBLE);
			this.fontColorImage.setVisibility(View.INVISIBLE);
			this.updateColorPicker();
			return;
		case R.id.txvFontColor:
			this.fontColorMode = true;
			this.colorPicker.setUseSavedColors(this.fontColorMode);
			this.backColorImage.setVisibility(View.INVISIBLE);
			this.fontColorImage.setVisibility(View.VISIBLE);
			this.updateColorPicker();
			return;
		case R.id.txvCustomer:
			this.readContentView.pickCustomBackground();
			return;
		case R.id.txvCustomerReset:
			// A preset index above zero re-selects that preset. Otherwise a saved custom
			// background path re-applies background -1, and without one the value captured in
			// updateMenuState is passed to changeColor(false, ...) and all thumbnails are reset.
			// In every case changeColor(true, ...) then runs with the other captured value.
			if (this.customPosition > 0) {
				this.readContentView
						.changeBackground(this.customPosition);
				this.setBackgroundSelection(this.customPosition, true);
			} else {
				if (!TextUtils.isEmpty(this.customColorPos)) {
					this.readContentView
							.changeBackground(-1);
				} else {
					this.readContentView
							.changeColor(false,
									this.defaultFontSize);
				}

				this.resetBackgroundImages();
			}
			this.readContentView.changeColor(true,
					this.defaultSpacing);
			return;
		case R.id.btnFontsizeDecrease:
			// The size is read back from the view after the change rather than computed here, so
			// the label shows whatever size the view settled on.
			this.readContentView.changeFontSize(false);
			int fontSize = this.readContentView.getFontSize();
			this.fontSizeText.setText(String.valueOf(fontSize));
			this.activity
					.trackEvent(
							"readMenu", "", "", "FontsizeDecrease", "",
							this.activity.readingBook
									.bookId);
			return;
		case R.id.btnFontsizeIncrease:
			this.readContentView.changeFontSize(true);
			fontSize = this.readContentView.getFontSize();
			this.fontSizeText.setText(String.valueOf(fontSize));
			this.activity
					.trackEvent(
							"readMenu", "", "", "FontsizeIncrease", "",
							this.activity.readingBook
									.bookId);
			return;
		case R.id.btnVerticalSpacingReduce:
			this.readContentView.changeLineSpacing(false);
			int spacing = this.readContentView
					.getLineSpacing();
			this.spacingText.setText(String.valueOf(spacing));
			this.activity
					.trackEvent(
							"readMenu", "", "", "VerticalSpacingReduce", "",
							this.activity.readingBook
									.bookId);
			return;
		case R.id.btnVerticalSpacingIncrease:
			this.readContentView.changeLineSpacing(true);
			spacing = this.readContentView
					.getLineSpacing();
			this.spacingText.setText(String.valueOf(spacing));
			this.activity
					.trackEvent(
							"readMenu", "", "", "VerticalSpacingIncrease", "",
							this.activity.readingBook
									.bookId);
			return;
		case R.id.imgCustomBG:
			// Only records customBgShowing and animates the option panel away. The colour panel is
			// not made visible in this method.
			this.customBgShowing = true;
			this.optionMenuLayout.setVisibility(View.INVISIBLE);
			this.optionMenuLayout.startAnimation(this.optionExitAnim);
			return;
		case R.id.imgStyleArrowPrev:
			// Scrolls the thumbnail strip one focus step left and swaps which arrow is visible.
			// imgStyleArrowNext does the reverse.
			this.styleScrollView.arrowScroll(View.FOCUS_LEFT);
			this.styleArrowNext.setVisibility(View.VISIBLE);
			this.styleArrowPrev.setVisibility(View.GONE);
			return;
		case R.id.imgStylebg1:
			// Each thumbnail applies its background number, marks itself selected and records an
			// event. There is no thumbnail 3.
			this.readContentView.changeBackground(1);
			this.setBackgroundSelection(1, true);
			this.activity.trackEvent("readMenu", "", "", "background1", "", this.activity.readingBook.bookId);
			return;

		case R.id.imgStylebg2:
			this.readContentView.changeBackground(2);
			this.setBackgroundSelection(2, true);
			this.activity.trackEvent("readMenu", "", "", "background2", "", this.activity.readingBook.bookId);
			return;

		case R.id.imgStylebg4:
			this.readContentView.changeBackground(4);
			this.setBackgroundSelection(4, true);
			this.activity.trackEvent("readMenu", "", "", "background4", "", this.activity.readingBook.bookId);
			return;

		case R.id.imgStylebg5:
			this.readContentView.changeBackground(5);
			this.setBackgroundSelection(5, true);
			this.activity.trackEvent("readMenu", "", "", "background5", "", this.activity.readingBook.bookId);
			return;

		case R.id.imgStylebg6:
			this.readContentView.changeBackground(6);
			this.setBackgroundSelection(6, true);
			this.activity.trackEvent("readMenu", "", "", "background6", "", this.activity.readingBook.bookId);
			return;

		case R.id.imgStylebg7:
			this.readContentView.changeBackground(7);
			this.setBackgroundSelection(7, true);
			this.activity.trackEvent("readMenu", "", "", "background7", "", this.activity.readingBook.bookId);
			return;

		case R.id.imgStylebg8:
			this.readContentView.changeBackground(8);
			this.setBackgroundSelection(8, true);
			this.activity.trackEvent("readMenu", "", "", "background8", "", this.activity.readingBook.bookId);
			return;

		case R.id.imgStylebg9:
			this.readContentView.changeBackground(9);
			this.setBackgroundSelection(9, true);
			this.activity.trackEvent("readMenu", "", "", "background9", "", this.activity.readingBook.bookId);
			return;
		case R.id.imgStylebg10:
			this.readContentView.changeBackground(10);
			this.setBackgroundSelection(10, true);
			this.activity.trackEvent("readMenu", "", "", "background10", "", this.activity.readingBook.bookId);
			return;

		case R.id.imgStyleArrowNext:
			this.styleScrollView.arrowScroll(View.FOCUS_RIGHT);
			this.styleArrowNext.setVisibility(View.GONE);
			this.styleArrowPrev.setVisibility(View.VISIBLE);
			return;
		case R.id.btnAutoScroll:
			// Auto-scroll starts while the option panel slides out. From now on, taps on the
			// content reach the default branch and toggle the speed panel.
			this.autoScrolling = true;
			this.optionMenuLayout.setVisibility(View.INVISIBLE);
			this.optionMenuLayout.startAnimation(this.optionExitAnim);
			this.readContentView.startAutoScroll();
			this.activity.trackEvent("readMenu", "", "", "AutoScroll", "", this.activity.readingBook.bookId);
			return;
		case R.id.btnPageFlip:
			this.pageFlipShowing = true;
			this.optionMenuLayout.setVisibility(View.INVISIBLE);
			this.optionMenuLayout.startAnimation(this.optionExitAnim);
			return;
		case R.id.btnReset:
			this.readContentView.resetSettings();
			this.activity.trackEvent("readMenu", "", "", "RestoreSetting", "", this.activity.readingBook.bookId);
			return;
		case R.id.imgMore:
			this.readContentView.showMoreSettings();
			this.activity.trackEvent("readMenu", "", "", "moreSetting", "", this.activity.readingBook.bookId);
			return;
		case R.id.layoutPageNone:
			this.setPageFlipMode(0);
			return;
		case R.id.layoutPageReal:
			// Real page flipping is chosen only when the view reports support. Otherwise a toast
			// is shown and the real layout is re-enabled.
			if (ReadContentView.isRealPageFlipSupported())
				this.setPageFlipMode(1);
			else {
				this.activity.showToast("暂不支持仿真翻页");
				this.pageRealLayout.setEnabled(true);
			}
			return;
		case R.id.layoutPageDrag:
			this.setPageFlipMode(2);
			return;
		case R.id.layoutPageFling:
			this.setPageFlipMode(3);
			return;
		case R.id.layoutPageDragVertical:
			this.setPageFlipMode(4);
			return;
		case R.id.layoutPageFlingVertical:
			this.setPageFlipMode(5);
			return;
		case R.id.btnProgressPrev:
		case R.id.imgProgressPrev:
			// Progress is refreshed only after an actual chapter move. At the first chapter only a
			// toast appears.
			if (this.readContentView.hasPrevChapter()) {
				this.readContentView
						.gotoPrevChapter();
				this.updateProgress();
			} else {
				this.activity.showToast("当前已经是第一章");
			}
			return;
		case R.id.btnProgressNext:
		case R.id.imgProgressNext:
			if (this.readContentView
					.hasNextChapter()) {
				this.readContentView
						.gotoNextChapter();
				this.updateProgress();
			} else {
				// With no next chapter, ReadableContent shows a loading dialog and runs
				// ChapterUpdateCheckTask on a new thread. Other content only shows a toast.
				if ((this.bookData instanceof ReadableContent)) {
					this.dialogHelper
							.showLoading(
									this.activity.getString(R.string.check_udpate_chapter_title));
					new Thread(new ChapterUpdateCheckTask(this)).start();
				} else {
					this.activity.showToast("当前已是最后一章");
				}
			}
			return;
		case R.id.imgProgressReset:
			// hideMenu runs while progressShowing is still true, so it slides the progress panel
			// out; the flag is cleared afterwards. The jump uses the first two entries of the
			// array saved by updateMenuState, with 0 as the third argument.
			this.hideMenu();
			if ((this.readContentView != null)
					&& (this.progressPositions != null)) {
				this.readContentView
						.goToPosition(
								this.progressPositions[0],
								this.progressPositions[1], 0);
				this.updateProgress();
			}

			this.progressShowing = false;
			return;
		case R.id.imgCloud:
			// Puts the cloud panel into its loading state before the request: the tips and list
			// are hidden, the loading layout is shown and its frame animation starts.
			// updateCloudMode later swaps this for the result view.
			this.cloudLoaded = false;
			this.hideMenu();

			this.tipText.setVisibility(View.GONE);
			this.tipNoProcessText.setVisibility(View.GONE);
			this.cloudLoadingLayout.setVisibility(View.VISIBLE);
			this.cloudListView.setVisibility(View.GONE);
			this.loadingAnimation.start();

			// 随机显示一句名句
			if (this.quotes == null) {
				// Decoded with the platform default charset and split on a literal '|'. Splitting
				// an empty file still yields one empty entry, so the random index below always has
				// a range.
				this.quotes = new String(
						AssetReader.read(this.activity,
								"mingju.txt")).split("\\|");
			}

			int nextInt = new Random().nextInt(this.quotes.length);
			String quote = this.quotes[nextInt];

			// Quotes longer than 10 characters get a line break after the tenth character. For
			// example, 15 characters become 10 + "\n" + 5. Quotes of 9 or 10 characters pass the
			// outer test but stay on one line.
			if (quote.length() > 8) {
				StringBuffer text = new StringBuffer(quote);
				if (text.length() > 10) {
					text = text.insert(10, "\n");
				}
				quote = text.toString();
			}

			this.famousWordText.setText(quote);

			// The request runs asynchronously. CloudProgressCallback receives this menu so it can
			// fill in data and update the panel when the response arrives.
			QDRequest.requestAsync(UrlConstants.cloudProgressUrl,
					(RequestCallback) new CloudProgressCallback(this), (ArrayList) null);

			this.cloudShowing = true;
			this.cloudPanel.setVisibility(View.VISIBLE);
			this.cloudPanel.startAnimation(this.cloudEnterAnim);
			return;
		default:
			// While auto-scrolling, a tap toggles the speed panel: the first shows it with the
			// current speed and pauses, the next hides it. Outside auto-scroll, control falls
			// through to hideMenu.
			if (this.autoScrolling) {
				this.autoScrollText.setText(this.getStringRes(R.string.gunpingsudu)
						+ (100 - this.readContentView
								.getAutoScrollSpeed()));

				if (!this.autoScrollPaused) {
					this.autoScrollPaused = true;

					this.autoScrollLayout.setVisibility(View.VISIBLE);
					this.autoScrollLayout
							.startAnimation(this.autoScrollEnterAnim);
				} else {
					this.autoScrollPaused = false;
					this.autoScrollLayout.setVisibility(View.INVISIBLE);
					this.autoScrollLayout
							.startAnimation(this.autoScrollExitAnim);
				}

				return;
			}
		}
		// 正常显示正文部分
		this.hideMenu();
	}

	/**
	 * Fills the cloud list with the returned progress entries. Item clicks are wired only when
	 * there is at least one entry. An empty array sets cloudState to 1, which updateCloudMode
	 * renders as the no-progress tip.
	 */
	protected final void setCloudData(JSONArray jsonArray) {
		CloudProgressAdapter adapter = new CloudProgressAdapter(
				this, jsonArray);

		this.cloudListView.setAdapter(adapter);

		if (jsonArray.length() > 0) {
			this.cloudListView
					.setOnItemClickListener(new CloudItemClickListener(this));
		} else {
			this.cloudState = 1;
			// 没有进度
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.readContentView.setUseSystemBrightness(isChecked ? 1 : 0);
		SettingsStore.putString(
				"SettingSystemBrightness", isChecked ? "1" : "0");

		if (isChecked) {
			this.readContentView.getBrightnessController().useSystemBrightness(
					activity);
			this.readContentView.getBrightnessController();
			ReaderSettingsHelper.applyBrightness(this.activity.getWindow());
			this.activity.trackEvent("readMenu", "", "", "systemBrightness", "", this.activity.readingBook.bookId);
		} else {
			this.readContentView.getBrightnessController().setBrightness(
					activity, this.readContentView
							.getBrightness());
			this.readContentView.getBrightnessController();
			ReaderSettingsHelper.applyBrightness(this.activity.getWindow());
			this.activity.trackEvent("readMenu", "", "", "NotsystemBrightness", "", this.activity.readingBook.bookId);
		}
	}

	@Override
	public final void onColorChanged(int color) {
		// Applies the colour to the font or the background, depending on fontColorMode. In day
		// mode the night-mode button is then reset to its yejian label and dark icon.
		this.readContentView.changeColor(
				fontColorMode, color);
		int mode = readContentView.getNightMode();

		if (mode == 0) { // 日间模式
			this.offLightText.setText(this.getStringRes(R.string.yejian));
			Drawable dark = this.getResources().getDrawable(R.drawable.v5_reading_dark);
			offLightText.setCompoundDrawablesWithIntrinsicBounds(null, dark, null, null);
		}
	}

	@Override
	public final void onPickerReleased(boolean fontColor, float[] positions) {
		if (positions.length == 3) {
			String colorPos = positions[0] + "," + positions[1] + ","
					+ positions[2];

			if (fontColor) {
				SettingsStore.putString(
						"SettingColorChangePos", colorPos);
			} else {
				SettingsStore
						.putString(
								"SettingBackColorChangePos", colorPos);
			}
		}
	}

	public final void showMenu() {
		// Forces the window out of full screen while the menu is up. hideMenu clears the same
		// flag.
		this.activity.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		this.bottomLayout.setVisibility(View.VISIBLE);
		this.bottomLayout.startAnimation(this.bottomEnterAnim);

		int brightness = this.readContentView.getBrightness();
		// Brightness levels start at 1 while the bar starts at 0, hence the minus one.
		lightSeekBar.setProgress(brightness - 1);
	}

	public final void hideMenu() {
		this.activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Closes only the first open panel in this order: options, page flip, colour panel,
		// progress, cloud, then auto-scroll. The bars themselves slide away only when no panel
		// flag is set.
		if (this.optionShowing) {
			this.optionMenuLayout.setVisibility(View.INVISIBLE);
			this.optionMenuLayout.startAnimation(this.optionExitAnim);
		} else if (this.pageFlipShowing) {
			this.pageFlipLayout.setVisibility(View.INVISIBLE);
			this.pageFlipLayout.startAnimation(this.pageFlipExitAnim);
		} else if (this.customBgShowing) {
			this.colorPanelLayout.setVisibility(View.INVISIBLE);
			this.colorPanelLayout.startAnimation(this.customBgExitAnim);
		} else if (this.progressShowing) {
			this.progressPanel.setVisibility(View.INVISIBLE);
			this.progressPanel.startAnimation(this.progressExitAnim);
		} else if (this.cloudShowing) {
			this.cloudPanel.setVisibility(View.INVISIBLE);
			this.cloudPanel.startAnimation(this.cloudExitAnim);
		} else if (this.autoScrolling) {
			// A paused auto-scroll only hides the speed panel and resumes. A running one is
			// stopped completely, and popupWin must be set for that.
			if (this.autoScrollPaused) {
				this.autoScrollPaused = false;

				this.autoScrollLayout.setVisibility(View.INVISIBLE);
				this.autoScrollLayout
						.startAnimation(this.autoScrollExitAnim);
			} else {
				this.readContentView.stopAutoScroll();
				this.popupWin.closeMenu();
				this.autoScrolling = false;
			}
		} else { // 隐藏动画
			// topExitAnim carries TopExitAnimListener, so its end callback runs after the bars
			// slide away.
			this.topLayout.setVisibility(View.INVISIBLE);
			this.topLayout.startAnimation(this.topExitAnim);
			this.bottomLayout.setVisibility(View.INVISIBLE);
			this.bottomLayout.startAnimation(this.bottomExitAnim);
		}
	}

	/**
	 * Sets every thumbnail back to its unselected image so that setBackgroundSelection can mark
	 * exactly one.
	 */
	private void resetBackgroundImages() {
		this.bgImage1.setImageResource(R.drawable.v5_readmenu_bg1);
		this.bgImage2.setImageResource(R.drawable.v5_readmenu_bg2);
		this.bgImage4.setImageResource(R.drawable.v5_readmenu_bg4);
		this.bgImage5.setImageResource(R.drawable.v5_readmenu_bg5);
		this.bgImage6.setImageResource(R.drawable.v5_readmenu_bg6);
		this.bgImage7.setImageResource(R.drawable.v5_readmenu_bg7);
		this.bgImage8.setImageResource(R.drawable.v5_readmenu_bg8);
		this.bgImage9.setImageResource(R.drawable.v5_readmenu_bg9);
		this.bgImage10.setImageResource(R.drawable.v5_readmenu_bg10);
	}

	public final void updateProgress() {
		// Does nothing until updateMenuState has set bookData. book.source must be non-null,
		// because equals is called on it. The cloud button is hidden for sources other than "qd"
		// and is not shown again here.
		if (bookData != null) {
			if (!this.book.source.equals("qd")) {
				this.cloudImage.setVisibility(View.GONE);
			}

			String chapterTitle = this.bookData.getChapterName();

			if (!TextUtils.isEmpty(chapterTitle)) {
				// set new text
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (this.readContentView
							.getScreenWidth() < 720) {
						progressTitleText
								.setText(chapterTitle.length() > 5 ? chapterTitle
										.substring(0, 5) + "..." : chapterTitle);
					} else {
						progressTitleText
								.setText(chapterTitle.length() > 10 ? chapterTitle
										.substring(0, 10) + "..." : chapterTitle);
					}
				} else {
					progressTitleText.setText(chapterTitle);
				}

				// The content progress is scaled to a percent, then by 10 for the bar, so the bar
				// works in tenths of a percent. For example, 0.4567 becomes 45.67, bar value 456,
				// text "45.7%". The bar and text change only when the chapter title is non-empty.
				float value = this.bookData.getProgress() * 100.0F;
				this.progressSeekBar.setProgress((int) (10.0F * value));

				String valueText = new DecimalFormat("#0.0")
						.format(value) + "%";
				
				this.progressValueText.setText(valueText);
			}
		}
	}

	public final void showPurchaseDialog(String title, String message,
			int type, String orderId) {
		if (!this.activity.isFinishing()) {
			LinearLayout layout = new LinearLayout(this.activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(10, 10, 10, 10);

			TextView text = new TextView(this.activity);
			text.setText(Html.fromHtml(String.format(this
					.getStringRes(R.string.ninhao_msg), "<font color='#cb0b3e'>"
					+ title + "</font>", "<br/>" + message)));
			text.setTextSize(18.0f);
			text.setTextColor(0xff707070);
			layout.addView(text);

			AlertDialogBuilder builder = new AlertDialogBuilder(
					this.activity);
			builder.setTitle(this.getStringRes(R.string.fufei_dinggou));

			PurchaseConfirmListener listener = new PurchaseConfirmListener(this, type,
					orderId);

			PurchaseCancelListener cancelListener = new PurchaseCancelListener(
					this);

			builder.setView(layout);

			if (type == 0) {
				builder.setPositiveButton(this.getStringRes(R.string.queren_dinggou),
						listener);
			} else {
				builder.setPositiveButton(this.getStringRes(R.string.liji_chongzhi),
						listener);
			}

			builder.setNegativeButton(this.getStringRes(R.string.zhuxiaozhanghao),
					cancelListener);

			// The dialog is shown only if the builder's dialog is not already on screen, so a
			// second call does not stack another copy.
			if (!builder.dialog.isShowing()) {
				builder.show();
			}
		}
	}

	private void setPageFlipMode(int mode) {
		// All six layouts are re-enabled first, so exactly one ends up disabled as the selected
		// mode. A mode outside 0 to 5 disables the real layout and records no event, but is still
		// passed to the view.
		this.pageNoneLayout.setEnabled(true);
		this.pageRealLayout.setEnabled(true);
		this.pageDragLayout.setEnabled(true);
		this.pageFlingLayout.setEnabled(true);
		this.pageDragVerticalLayout.setEnabled(true);
		this.pageFlingVerticalLayout.setEnabled(true);

		switch (mode) {
		case 0:
			this.pageNoneLayout.setEnabled(false);
			activity.trackEvent("readMenu", "", "", "readermenu_pageflip0", "",
					this.activity.readingBook.bookId);
			break;
		case 1:
			this.pageRealLayout.setEnabled(false);
			activity.trackEvent("readMenu", "", "", "readermenu_pageflip1", "",
					this.activity.readingBook.bookId);
			break;
		case 2:
			this.pageDragLayout.setEnabled(false);
			activity.trackEvent("readMenu", "", "", "readermenu_pageflip2", "",
					this.activity.readingBook.bookId);
			break;
		case 3:
			this.pageFlingLayout.setEnabled(false);
			activity.trackEvent("readMenu", "", "", "readermenu_pageflip3", "",
					this.activity.readingBook.bookId);
			break;
		case 4:
			this.pageDragVerticalLayout.setEnabled(false);
			activity.trackEvent("readMenu", "", "", "readermenu_pageflip4", "",
					this.activity.readingBook.bookId);
			break;
		case 5:
			this.pageFlingVerticalLayout.setEnabled(false);
			activity.trackEvent("readMenu", "", "", "readermenu_pageflip5", "",
					this.activity.readingBook.bookId);
			break;
		default:
			this.pageRealLayout.setEnabled(false);
		}

		this.readContentView
				.setPageFlipMode(mode);
	}

	public final void setPopupWin(ReaderMenuPopupWin win) {
		// Must be called before auto-scroll can stop, because both stop paths use popupWin.
		this.popupWin = win;
	}

	private String getStringRes(int resId) {
		return activity.getString(resId);
	}

	/**
	 * Returns the popup from the latest initMorePopup call. It is null until updateMenuState has
	 * found content or the more button has been tapped.
	 */
	public final QDPopupWindow getMorePopup() {
		return this.moreWindow;
	}

	public final void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
	}
}
