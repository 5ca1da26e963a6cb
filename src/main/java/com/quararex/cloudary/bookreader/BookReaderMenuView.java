/*
 * Builds and runs the reading screen's popup menu. The constructor inflates a small bottom menu, a
 * bookmark bar, a progress panel and a portrait or landscape setting panel, stacks them inside the
 * touch view of the main menu layout, and wires each control to a listener that keeps a back
 * reference to this popup. Those listeners share state through the package fields here: the
 * panels, two overlay text views added through the window manager, the handler and the chapter
 * load task. Setters save reader choices (page mode, theme, font size, night mode) in preferences
 * and move the selection mark in the setting panel. Dismissing removes both overlays, and
 * hideAllMenus also resets the panels so the small menu is what shows next time.
 */
package com.quararex.cloudary.bookreader;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.widget.ImgTextView;
import com.quararex.cloudary.widget.MySeekBar;
import com.quararex.cloudary.widget.OnColorChangedListener;
import com.quararex.cloudary.widget.ReadProgressContainer;

import unnamed.BookListManager;

/**
 * 阅读界面的弹出菜单
 */
public final class BookReaderMenuView extends PopupWindow {
    /**
     * Owning reader activity; the listeners use it for animations, preferences, the page provider
     * and the view group.
     */
    BookReaderActivity activity;
    GestureDetector gestureDetector;
    /**
     * Popup size as passed to the constructor; the constructor also uses it to pick the font size
     * range.
     */
    int screenWidth, screenHeight;
    
    /**
     * Adds and removes the letter and progress overlays, which live outside the popup's own
     * content view.
     */
    WindowManager windowManager;
    /**
     * Overlay that goes with the setting panel; it is removed on dismiss or when that panel
     * closes.
     */
    TextView letterOverlay;
    /**
     * Overlay that goes with the progress panel; it is removed on dismiss or when that panel
     * closes.
     */
    TextView progressOverlay;
    
    /**
     * Gives every control its listener, each built with this popup so it can reach the shared
     * fields. Turn-page and theme children also get their child index, e.g. the third turn-page
     * child gets ModeSelectClickListener with index 2. It must run after the constructor has
     * looked up every view, because a field that is still null here would throw.
     */
    private void bindListeners() {
        int cnt = turnPageContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            turnPageContainer.getChildAt(i).setOnClickListener(new ModeSelectClickListener(
                    this, i));
        }
        
        cnt = themeContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            themeContainer.getChildAt(i).setOnClickListener(new PageSwitchClickListener(this, i));
            
            // Child 0 is the ImgTextView that gets the custom colors and is selected by theme 999;
            // it is the only theme child with a long press.
            if (i == 0) {
                themeContainer.getChildAt(i).setOnLongClickListener(new PopupLongClickListener(this));
            }
        }
        
        backToShelfView.setOnClickListener(new BackClickListener(this));
        orderToBuyView.setOnClickListener(new NetworkCheckClickListener(this));
        tingtingView.setOnClickListener(new OrderToBuyClickListener(this));
        addBookmarkView.setOnClickListener(new BookmarkClickListener(this));
        bookmarkButton.setOnClickListener(new BookmarkCancelClickListener(this));
        progressSetting.setOnClickListener(new ProgressButtonClickListener(this));
        fontSetting.setOnClickListener(new SettingButtonClickListener(this));
        themeSetting.setOnClickListener(new NightModeClickListener(this));
        orientationSetting.setOnClickListener(new OrientationToggleListener(this));
        moreSettingView.setOnClickListener(new MoreSettingClickListener(this));
        prevChapterButton.setOnClickListener(new PrevChapterClickListener(this));
        nextChapterButton.setOnClickListener(new NextChapterClickListener(this));
        fontSmallerView.setOnClickListener(new FontSizeDownListener(this));
        fontLargerView.setOnClickListener(new FontSizeUpListener(this));
        changeFontView.setOnClickListener(new FontSettingClickListener(this));
        sysBrightLayout.setOnClickListener(new BrightnessAutoToggleListener(this));
        brightLessView.setOnClickListener(new BrightnessDownListener(this));
        // The two seek bars take a seek listener instead of a click listener.
        brightSeekBar.setSeekListener(new BrightnessSeekBarListener(this));
        brightMoreView.setOnClickListener(new BrightnessUpListener(this));
        touchView.setOnClickListener(new MenuToggleClickListener(this));
        progressSeekBar.setSeekListener(new ProgressSeekBarListener(this));
    }
    
    // Bright Layout
    public ImageView systemBrightView;
    private LinearLayout sysBrightLayout;
    private ImageView brightLessView;
    private ImageView brightMoreView;
    MySeekBar brightSeekBar;
    /**
     * Brightness at seek position 0; the bar spans 0 to 225, so brightness covers 30 to 255.
     */
    private final int brightnessMin = 30;
    
    // Add Bookmark
    public LinearLayout bookmarkView;
    private TextView bookmarkTextView;
    private TextView bookmarkContentView;
    private Button bookmarkButton;
    
    // Progress Layout
    public LinearLayout progressMenu;
    public ReadProgressContainer progressContainer;
    /**
     * Range is 0 to 1000, ten steps per percent; see setProgress.
     */
    MySeekBar progressSeekBar;
    private Button prevChapterButton;
    private Button nextChapterButton;
    
    // Setting Layout
    public LinearLayout settingMenu;
    /**
     * Its children are the page-mode choices; setPageMode holds the mode-to-child mapping.
     */
    public RelativeLayout turnPageContainer;
    /**
     * Child 0 is the custom-color ImgTextView for theme 999, and child n+1 shows theme n.
     */
    public RelativeLayout themeContainer;
    ImageView fontSmallerView;
    ImageView fontLargerView;
    public TextView changeFontView;
    
    // New Layout
    public BookReaderFontSettingView fontSettingView;
    public RelativeLayout progressSetting;
    private RelativeLayout fontSetting, themeSetting, orientationSetting;
    private RelativeLayout moreSettingView;
    public ImageView nightChangeView;
    public TextView nightTextView;
    public TextView orientationTextView;
    /**
     * 其他选项项目
     */
    private View backToShelfView;
    public RelativeLayout addBookmarkView;
    RelativeLayout orderToBuyView;
    private RelativeLayout touchView;
    private RelativeLayout tingtingView;
    
    /** 小菜单 */
    LinearLayout smallMenu;
    private ImageView chapterButton;
    private ImageView updateButton;
    private ImageView commentButton;

    public View menuButtonView;
    
    ImageView progressBgView;
    ImageView settingBgView;
    ImageView bookmarkDivider;
    public BookReaderMoreSetting moreSetting;
    public PopupWindow settingPopup;
    /**
     * Cleared by hideBuyButton, which also hides the buy entry.
     */
    boolean buyVisible = true;
    
    public int pendingIndex = 0;
    
    /**
     * Font size bounds chosen in the constructor from the screen size; they stay 0 when the
     * requested orientation is neither portrait nor landscape.
     */
    int fontSizeMin = 0;
    int fontSizeMax = 0;
    
    OnColorChangedListener seekListener = new MarginChangeListener(this);
    
    /**
     * Every font-size bracket in the constructor sets this to 2; otherwise it stays 1.
     */
    int fontScale = 1;
    
    String bookTitle;
    /**
     * The chapter button starts a load only while this is null; cancelLoad sets it back to null.
     */
    ChapterLoadTask3 loadTask;
    View.OnTouchListener touchListener = new MenuTouchListener(this);
    
    ReaderRefreshRunnable menuHandler = new ReaderRefreshRunnable(this,
            (byte)0);
    /**
     * Bound to the looper of the thread that built the popup; the setting and progress listeners
     * post MenuAttachRunnable to it.
     */
    Handler handler = new Handler();
    boolean nightMode;
    
    /**
     * 构造函数
     * 
     * @param context
     * @param width 菜单宽度
     * @param height 菜单高度
     * @param bookTitle
     * @param level 为0时使用横屏设置布局
     */
    public BookReaderMenuView(BookReaderActivity context, int width, int height, String bookTitle,
            int level) {
        // The parameters are kept in fields before anything else, because the font brackets and
        // the later layout calls read them.
        super(context);
        
        // 根据设备YD尺寸，高宽进行判断。设置字体最大、最小值
        activity = context;
        screenWidth = width;
        screenHeight = height;
        this.bookTitle = bookTitle;
        
        // Picks the font size bounds from the width in portrait or the height in landscape. The
        // brackets are below 480, exactly 480, 481 to 639, and 640 or more. For example, portrait
        // with width 540 falls in the third bracket and gives sizes 20 to 44.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && width < 480 || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && height < 480) {
            fontSizeMin = 16;
            fontSizeMax = 40;
            fontScale = 2;
        }
        
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && width == 480 || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && height == 480) {
            fontSizeMin = 18;
            fontSizeMax = 42;
            fontScale = 2;
        }
        
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && width > 480 && width < 640 || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && height > 480 && height < 640) {
            fontSizeMin = 20;
            fontSizeMax = 44;
            fontScale = 2;
        }
        
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && width >= 640
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && height >= 640) {
            fontSizeMin = 24;
            fontSizeMax = 50;
            fontScale = 2;
        }
        
        // The literal service name "window" returns the WindowManager used for the overlays.
        windowManager = (WindowManager)activity.getSystemService("window");
        // Both overlays are inflated without a parent so they can later be added straight to the
        // window manager.
        letterOverlay = (TextView)activity.getLayoutInflater().inflate(
                R.layout.textview_localbook_first_letter, null);
        progressOverlay = (TextView)activity.getLayoutInflater().inflate(
                R.layout.textview_menu_progress, null);
        
        // Small menu with the chapter, update and comment buttons; their listeners are set here,
        // not in bindListeners.
        smallMenu = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.menu_small_layout,
                null);
        
        chapterButton = (ImageView)smallMenu.findViewById(R.id.chapter_btn);
        updateButton = (ImageView)smallMenu.findViewById(R.id.update_btn);
        commentButton = (ImageView)smallMenu.findViewById(R.id.comment_btn);
        
        chapterButton.setOnClickListener(new ChapterButtonClickListener(this));
        updateButton.setOnClickListener(new SubscribeClickListener(this));
        commentButton.setOnClickListener(new CommentClickListener(this));
        
        bookmarkView = (LinearLayout)activity.getLayoutInflater().inflate(
                R.layout.menu_bookmark, null);
        bookmarkTextView = (TextView)bookmarkView.findViewById(R.id.bookmarktext);
        bookmarkContentView = (TextView)bookmarkView.findViewById(R.id.bookmarkcontent);
        bookmarkButton = (Button)bookmarkView.findViewById(R.id.bookmarkbutton);
        
        progressMenu = (LinearLayout)activity.getLayoutInflater().inflate(
                R.layout.menu_progress, null);
        progressContainer = (ReadProgressContainer)progressMenu.findViewById(R.id.progresscontainer);
        progressSeekBar = (MySeekBar)progressMenu.findViewById(R.id.progress2);
        // Matches setProgress, which multiplies a percentage by 10.
        progressSeekBar.setMax(1000);
        prevChapterButton = (Button)progressMenu.findViewById(R.id.prechapter);
        nextChapterButton = (Button)progressMenu.findViewById(R.id.nextchapter);
        
        // Level 0 chooses the landscape setting layout.
        int orient = level;
        if (orient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            settingMenu = (LinearLayout)LayoutInflater.from(activity).inflate(
                    R.layout.menu_land_setting, null);
        } else {
            settingMenu = (LinearLayout)activity.getLayoutInflater().inflate(
                    R.layout.menu_portrait_setting, null);
        }
        
        turnPageContainer = (RelativeLayout)settingMenu.findViewById(R.id.turnpage_container);
        // Runs right after turnPageContainer is found, because setPageMode marks one of its
        // children. Passing the stored mode makes the old and new modes equal, so nothing is
        // cleared: the mark is set and the value is written again.
        setPageMode(CloudaryApplication.getDefaultPrefs().getInt("pagemode", 0));
        themeContainer = (RelativeLayout)settingMenu.findViewById(R.id.theme_container);
        ((ImgTextView)themeContainer.getChildAt(0)).setColors(ReaderPreferences.getInstance()
                .getCustomColors()[0], ReaderPreferences.getInstance().getCustomColors()[1]);
        
        // Needs themeContainer and its custom colors set above; like setPageMode, it only marks
        // the stored theme here.
        setTheme(BookReaderActivity.getPrefInt(activity, "read_theme", 0));
        
        fontSmallerView = (ImageView)settingMenu.findViewById(R.id.fontsmaller);
        fontLargerView = (ImageView)settingMenu.findViewById(R.id.fontlarger);
        changeFontView = (TextView)settingMenu.findViewById(R.id.changefont);
        
        ReaderPreferences.getInstance();
        // Current font size. At either bound the matching button shows its pressed image, e.g.
        // size 40 with bounds 16 to 40 gives the larger button its pressed look.
        int value = ReaderPreferences.computeFontSize(activity);
        
        if (value == fontSizeMin) {
            fontSmallerView.setImageResource(R.drawable.ic_font_less_press);
        }
        if (value == fontSizeMax) {
            fontLargerView.setImageResource(R.drawable.ic_font_more_press);
        }
        
        brightLessView = (ImageView)settingMenu.findViewById(R.id.brightless);
        brightMoreView = (ImageView)settingMenu.findViewById(R.id.brightmore);
        brightSeekBar = (MySeekBar)settingMenu.findViewById(R.id.brightseekbar);
        brightSeekBar.setMax(225);
        // The seek position is brightness minus 30, e.g. a saved brightness of 130 gives position
        // 100.
        brightSeekBar.setProgress(activity.getSavedBrightness() - brightnessMin);
        
        // In S1 mode the position is raised to at least 50, which is brightness 80; a saved 60
        // gives position 30 and is raised to 50.
        if (BookListManager.getInstance(activity).isS1Mode()
                && activity.getSavedBrightness() - brightnessMin < 50) {
            brightSeekBar.setProgress(50);
        }
        
        // With auto brightness on, both tracks of the bar turn grey and the system-brightness icon
        // below shows its pressed image.
        if (ReaderPreferences.getInstance().isAutoBrightness()) {
            brightSeekBar.setTrackColors(0xff666666, 0xff666666, true);
            brightSeekBar.postInvalidate();
        }
        
        systemBrightView = (ImageView)settingMenu.findViewById(R.id.img_system_bright);
        if (ReaderPreferences.getInstance().isAutoBrightness()) {
            systemBrightView.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.ic_bright_press));
        } else {
            systemBrightView.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.ic_bright));
        }
        sysBrightLayout = (LinearLayout)settingMenu.findViewById(R.id.sysbright_layout);
        
        /* 新界面 */
        View view = LayoutInflater.from(activity).inflate(R.layout.menu_newlayout, null);
        // The touch view of the main menu layout hosts the four panels built above.
        touchView = (RelativeLayout)view.findViewById(R.id.touchview);
        
        // 添加书签条
        LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bookmark bar is added first, with no alignment rule.
        touchView.addView(bookmarkView, paramsLinear);
        
        /* 增加节点到RelativeLayout节点 */
        RelativeLayout.LayoutParams paramsRelateive = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRelateive.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Lifts the small menu 30 dp above the bottom edge.
        paramsRelateive.setMargins(0, 0, 0, DensityUtil.dpToPx(activity, 30.0F));
        touchView.addView(smallMenu, paramsRelateive);
        // New params so the 30 dp margin does not carry over; the progress and setting panels
        // share this one object and both align to the bottom.
        paramsRelateive = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRelateive.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        touchView.addView(progressMenu, paramsRelateive);
        touchView.addView(settingMenu, paramsRelateive);
        
        progressSetting = (RelativeLayout)view.findViewById(R.id.setting_progress);
        fontSetting = (RelativeLayout)view.findViewById(R.id.setting_font);
        themeSetting = (RelativeLayout)view.findViewById(R.id.setting_theme);
        orientationSetting = (RelativeLayout)view.findViewById(R.id.setting_orientation);
        nightChangeView = (ImageView)view.findViewById(R.id.nightchange);
        nightTextView = (TextView)view.findViewById(R.id.nighttext);
        orientationTextView = (TextView)view.findViewById(R.id.orientationtext);
        
        // Custom orientation 1 shows the landscape label; any other value shows the portrait
        // label.
        if (ReaderPreferences.getInstance().getCustomOrient() == 1) {
            orientationTextView.setText(activity
                    .getString(R.string.orientation_landscape));
        } else {
            orientationTextView.setText(activity
                    .getString(R.string.orientation_portrait));
        }
        
        // Any nonzero stored value counts as night mode.
        nightMode = BookReaderActivity.getPrefInt(activity, "read_isnight", 0) == 0 ? false : true;
        
        // The toggle shows the mode it would switch to: the night icon and label by day, and the
        // day icon with the normal-mode label at night.
        if (!nightMode) {
            nightChangeView.setBackgroundResource(R.drawable.menu_night_theme);
            nightTextView.setText(context.getString(R.string.menu_night));
        } else {
            nightChangeView.setBackgroundResource(R.drawable.menu_day_theme);
            nightTextView.setText(context.getString(R.string.read_setting_normal_mode));
        }
        
        backToShelfView = view.findViewById(R.id.backToShelf);
        addBookmarkView = (RelativeLayout)view.findViewById(R.id.addbookmark);
        orderToBuyView = (RelativeLayout)view.findViewById(R.id.ordertobuy);
        moreSettingView = (RelativeLayout)view.findViewById(R.id.setting_more);
        bookmarkDivider = (ImageView)view.findViewById(R.id.dir_bookmark_devider);
        menuButtonView = view.findViewById(R.id.menubutton);
        progressBgView = (ImageView)view.findViewById(R.id.progressbg);
        settingBgView = (ImageView)view.findViewById(R.id.settingbg);
        
        tingtingView = (RelativeLayout)view.findViewById(R.id.bookread_tingting);
        
        setContentView(view);
        
        // Every view has been found by now, so no listener target is null.
        bindListeners();
        
        // Touches go through MenuTouchListener first, and with focusable false the popup does not
        // take key focus from the activity.
        setTouchInterceptor(touchListener);
        setFocusable(false);
        // The popup covers the size given to the constructor.
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.custom_drop_icon));
        getBackground().setAlpha(0); // 透明风格
        setAnimationStyle(R.style.popwindow_anim_style);
        
        // 手势识别
        gestureDetector = new GestureDetector(new ReaderFlingListener(this,
                (byte)0));
    }
    
    /**
     * Runs a new ChapterOrderCheckTask for this menu on each call.
     */
    public final void prepareChapter() {
        ChapterOrderCheckTask checkTask = new ChapterOrderCheckTask(this);
        checkTask.execute();
    }
    
    /**
     * Takes a percentage and stores it on the 0 to 1000 bar. For example, 37.5 becomes 375, and
     * the int cast drops anything past one decimal, so 12.34 becomes 123.
     */
    public final synchronized void setProgress(float progress) {
        progressSeekBar.setProgress((int)(progress * 10f));
    }
    
    /**
     * Only saves font_size; nothing on screen changes here.
     */
    public final synchronized void setFontSize(int ss) {
        BookReaderActivity.putPrefInt(activity, "font_size", ss);
    }
    
    /**
     * Moves the selection mark among the page-mode children and saves the mode. Mode 0 maps to
     * child 0, 1 to child 1, 2 to child 3 and 888 to child 2; any other value marks nothing. The
     * old mode is read before the new one is written, and its child is cleared only when it
     * differs, e.g. going from 888 to 1 marks child 1 and clears child 2.
     */
    public final synchronized void setPageMode(int value) {
        int currentMode = CloudaryApplication.getDefaultPrefs().getInt("pagemode", 0);
        
        switch (value) {
            case 0:
                ((ImgTextView)turnPageContainer.getChildAt(0)).setImage(R.drawable.theme_chose);
                break;
            case 1:
                ((ImgTextView)turnPageContainer.getChildAt(1)).setImage(R.drawable.theme_chose);
                break;
            case 2:
                ((ImgTextView)turnPageContainer.getChildAt(3)).setImage(R.drawable.theme_chose);
                break;
            case 888:
                ((ImgTextView)turnPageContainer.getChildAt(2)).setImage(R.drawable.theme_chose);
                break;
        }
        
        if (currentMode != value) {
            switch (currentMode) {
                case 0:
                    ((ImgTextView)turnPageContainer.getChildAt(0)).setImage(-1);
                    break;
                case 1:
                    ((ImgTextView)turnPageContainer.getChildAt(1)).setImage(-1);
                    break;
                case 2:
                    ((ImgTextView)turnPageContainer.getChildAt(3)).setImage(-1);
                    break;
                case 888:
                    ((ImgTextView)turnPageContainer.getChildAt(2)).setImage(-1);
                    break;
            }
        }
        
        // commit writes synchronously, so the next read of pagemode already sees the new value.
        SharedPreferences.Editor ed = CloudaryApplication.getDefaultPrefs().edit();
        ed.putInt("pagemode", value);
        ed.commit();
    }
    
    /**
     * Same pattern for reading themes. Theme 999 marks child 0, the custom-color ImgTextView, and
     * any other theme n marks child n+1, e.g. theme 2 marks child 3. The stored theme is cleared
     * when it differs, and the new one is then saved under read_theme.
     */
    public final synchronized void setTheme(int theme) {
        int currentTheme = BookReaderActivity.getPrefInt(activity, "read_theme", 0);
        
        switch (theme) {
            case 999:
                ((ImgTextView)themeContainer.getChildAt(0)).setImage(R.drawable.theme_chose);
                break;
            
            default:
                ((ImageView)themeContainer.getChildAt(theme + 1))
                        .setImageResource(R.drawable.theme_chose);
                break;
        }
        
        if (currentTheme != theme) {
            switch (currentTheme) {
                case 999:
                    ((ImgTextView)themeContainer.getChildAt(0)).setImage(-1);
                    break;
                default:
                    ((ImageView)themeContainer.getChildAt(currentTheme + 1))
                            .setImageResource(-1);
            }
        }
        BookReaderActivity.putPrefInt(activity, "read_theme", theme);
    }
    
    /**
     * Only saves read_isnight; the toggle icon and label are not updated here.
     */
    public final synchronized void setNightMode(int nightMode) {
        BookReaderActivity.putPrefInt(activity, "read_isnight", nightMode);
    }
    
    public final synchronized void setPendingIndex(int pos) {
        this.pendingIndex = pos;
    }
    
    /**
     * The first text goes to the bookmark title view and the second to its content view.
     */
    public final synchronized void setBookmarkText(String txt1, String txt2) {
        bookmarkTextView.setText(txt1);
        bookmarkContentView.setText(txt2);
    }
    
    public final void setProgressEnabled(boolean enable) {
        progressSeekBar.setTouchEnabled(enable);
    }
    
    /**
     * GONE also removes the entry's space from the layout.
     */
    public final void hideBuyButton() {
        buyVisible = false;
        orderToBuyView.setVisibility(View.GONE);
    }
    
    /**
     * A running task gets requestCancel and an interrupting cancel. In any state the reference is
     * dropped, so the chapter button can start a new task.
     */
    public final void cancelLoad() {
        if (loadTask != null) {
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.requestCancel();
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }
    
    /**
     * The overlays live in the window manager, not in the popup, so they are removed separately.
     * removeView throws when an overlay is not attached; that is logged and ignored.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        
        try {
            windowManager.removeView(letterOverlay);
        } catch (Exception e) {
            Logger.getInstance().debug("BookReaderMenuView", "view not attached");
        }
        
        try {
            windowManager.removeView(progressOverlay);
        } catch (Exception e) {
            Logger.getInstance().debug("BookReaderMenuView", "view not attached");
        }
    }
    
    /**
     * Puts the panels back to rest before dismissing: the bookmark bar and the progress and
     * setting panels are hidden with their backgrounds, and the small menu is shown, so the next
     * showing starts from it. Does nothing when the popup is not showing.
     */
    public final void hideAllMenus() {
        if (this != null && isShowing()) {
            if (bookmarkView.isShown()) {
                bookmarkView.setVisibility(View.GONE);
            }
            if (progressMenu.isShown()) {
                progressMenu.setVisibility(View.GONE);
                progressBgView.setVisibility(View.INVISIBLE);
            }
            if (settingMenu.isShown()) {
                settingMenu.setVisibility(View.GONE);
                settingBgView.setVisibility(View.INVISIBLE);
            }
            smallMenu.setVisibility(View.VISIBLE);
            
            dismiss();
        }
    }
    
    /**
     * After the popup appears, clears the page-turn flags of the decorator for the current page
     * mode and asks it to redraw.
     */
    @Override
    public final void showAtLocation(View view, int gravity, int x, int y) {
        super.showAtLocation(view, gravity, x, y);
        activity.viewGroup.getDecorator(activity.viewGroup.pageMode).resetTurnFlags();
        activity.viewGroup.getDecorator(activity.viewGroup.pageMode).postInvalidate();
    }
}
