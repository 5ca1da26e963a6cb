/*
 * Builds the reader's popup menu, which holds a compact menu, a progress panel and a settings
 * panel at the bottom of one touch view, plus a bookmark panel. The constructor inflates each
 * panel, restores page mode, theme, night mode, brightness and orientation from saved preferences,
 * then binds listeners and sets up the window. switchSubMenu swaps the compact menu for one panel
 * and back, keeping the two floating labels in step; the labels are added through the
 * WindowManager, not the popup. setPageMode and setTheme move a check mark between children and
 * save the choice.
 */
package com.quararex.cloudary.epubreader;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.ReaderPreferences;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.widget.ImgTextView;
import com.quararex.cloudary.widget.MySeekBar;
import com.quararex.cloudary.widget.OnColorChangedListener;

import unnamed.BookListManager;

public final class EpubReaderMenuPopup extends PopupWindow {
	ReaderRunnable readerRunnable;
	EpubBookReaderManager reader;
	String bookId;
	WindowManager windowManager;
	/**
	 * Created on the constructing thread, so posted runnables run on that thread's looper.
	 */
	Handler handler;
	/**
	 * Its range is 0 to 1000, fed by setProgressFraction.
	 */
	MySeekBar progressSeekBar;
	public PopupWindow moreSettingPopup;
	/**
	 * Starts true and is not changed anywhere in this class.
	 */
	private boolean shown = true;
	public View menuButton;
	public int selectedIndex;
	/**
	 * Set once in the constructor from the saved read_isnight value, after the theme restore has
	 * put it back.
	 */
	boolean isNight;
	public ImageView systemBrightView;
	public RelativeLayout pageModeContainer;
	public RelativeLayout themeContainer;
	public RelativeLayout progressSettingRow;
	public RelativeLayout addBookmarkRow;
	public ImageView nightChangeView;
	public TextView nightText;
	public TextView orientationText;
	public LinearLayout progressMenu;
	public LinearLayout settingMenu;
	public LinearLayout bookmarkMenu;
	public EpubBookReaderMoreSetting moreSetting;
	  public TextView changeFontText;
	  private final int defaultMargin = 30;
	  private ImageView bookmarkDivider;
	  private Button bookmarkButton;
	  private ImageView brightLessButton;
	  private ImageView brightMoreButton;
	  MySeekBar brightSeekBar;
	  private ImageView chapterButton;
	  private RelativeLayout fontSettingRow;
	  ImageView fontLargerButton;
	  ImageView fontSmallerButton;
	  GestureDetector gestureDetector;
	  int height;
	  private Button nextChapterButton;
	  ImageView progressBg;
	  private ImageView commentButton;
	  private ImageView updateButton;
	  /**
	   * Inflated on its own with no parent and shown through windowManager beside the settings
	   * panel, so it must be removed through windowManager too.
	   */
	  TextView chapterLabel;
	  /**
	   * Floating label for the progress panel, added and removed through windowManager like
	   * chapterLabel.
	   */
	  TextView progressLabel;
	  private Button prevChapterButton;
	  private LinearLayout backToShelfRow;
	  private RelativeLayout moreSettingRow;
	  private RelativeLayout orderToBuyRow;
	  OnColorChangedListener colorChangedListener;
	  private RelativeLayout orientationSettingRow;
	  ImageView settingBg;
	  private LinearLayout systemBrightLayout;
	  private TextView bookmarkContent;
	  private TextView bookmarkTitle;
	  private RelativeLayout themeSettingRow;
	  private RelativeLayout tingtingRow;
	  private RelativeLayout touchView;
	  View.OnTouchListener touchListener;
	  int width;
	EpubBookReaderActivity activity;
	LinearLayout smallMenu;
	private int pendingCount;
	private int retryCount;
	private int colorIndex;

	// 切换子菜单：1 为进度菜单，2 为设置菜单
	static void switchSubMenu(EpubReaderMenuPopup popup, int menu) {
		// Case 1 toggles the progress panel and case 2 the settings panel; any other value leaves
		// the views unchanged.
		switch (menu) {
		case 1:
			// When the progress panel is already open, a second tap closes it, shows the compact
			// menu again and removes its label.
			if (popup.progressMenu.isShown()) {
				popup.activity.applyAnimation(popup.progressMenu, R.anim.push_up_out);
				popup.progressMenu.setVisibility(View.GONE);
				popup.smallMenu.setVisibility(View.VISIBLE);
				popup.activity.applyAnimation(popup.smallMenu, R.anim.push_up_in);
				popup.progressBg.setVisibility(View.INVISIBLE);
				// removeView throws if the label was never attached, for example before the first
				// placement, so the failure is only logged.
				try {
					popup.windowManager.removeView(popup.progressLabel);
				} catch (Exception e) {
					Logger.getInstance().debug("BookReaderMenuView", "view not attached");
				}
				break;
			}
			// Opening progress from settings first closes settings and its label, otherwise the
			// compact menu is hidden; only one bottom panel shows at a time.
			if (popup.settingMenu.isShown()) {
				popup.activity.applyAnimation(popup.settingMenu, R.anim.push_up_out);
				try {
					popup.windowManager.removeView(popup.chapterLabel);
				} catch (Exception e) {
					Logger.getInstance().debug("BookReaderMenuView", "view not attached");
				}
				popup.settingMenu.setVisibility(View.GONE);
				popup.settingBg.setVisibility(View.INVISIBLE);
			} else {
				popup.activity.applyAnimation(popup.smallMenu, R.anim.push_up_out);
				popup.smallMenu.setVisibility(View.GONE);
			}
			popup.activity.applyAnimation(popup.progressMenu, R.anim.push_up_in);
			popup.progressMenu.setVisibility(View.VISIBLE);
			popup.progressBg.setVisibility(View.VISIBLE);
			TextView label = popup.progressLabel;
			LinearLayout menuLayout = popup.progressMenu;
			// Posted rather than run directly, so placement runs on a later turn of the handler's
			// looper, after these visibility changes.
			popup.handler.post(new PopupPlacementRunnable(popup, menuLayout, label));
			break;
		case 2:
			// Mirrors case 1 for the settings panel and its chapterLabel.
			if (popup.settingMenu.isShown()) {
				popup.activity.applyAnimation(popup.settingMenu, R.anim.push_up_out);
				popup.smallMenu.setVisibility(View.VISIBLE);
				popup.activity.applyAnimation(popup.smallMenu, R.anim.push_up_in);
				popup.settingBg.setVisibility(View.INVISIBLE);
				try {
					popup.windowManager.removeView(popup.chapterLabel);
				} catch (Exception e) {
					Logger.getInstance().debug("BookReaderMenuView", "view not attached");
				}
				popup.settingMenu.setVisibility(View.GONE);
				break;
			}
			if (popup.progressMenu.isShown()) {
				popup.activity.applyAnimation(popup.progressMenu, R.anim.push_up_out);
				try {
					popup.windowManager.removeView(popup.progressLabel);
				} catch (Exception e) {
					Logger.getInstance().debug("BookReaderMenuView", "view not attached");
				}
				popup.progressBg.setVisibility(View.INVISIBLE);
				popup.progressMenu.setVisibility(View.GONE);
			} else {
				popup.activity.applyAnimation(popup.smallMenu, R.anim.push_up_out);
				popup.smallMenu.setVisibility(View.GONE);
			}
			popup.settingMenu.setVisibility(View.VISIBLE);
			popup.activity.applyAnimation(popup.settingMenu, R.anim.push_up_in);
			popup.settingBg.setVisibility(View.VISIBLE);
			TextView settingLabel = popup.chapterLabel;
			LinearLayout settingLayout = popup.settingMenu;
			popup.handler.post(new PopupPlacementRunnable(popup, settingLayout, settingLabel));
			break;
		default:
			break;
		}
	}

	/**
	 * Only hides the two labels; they stay attached to windowManager until dismiss or a panel
	 * switch removes them.
	 */
	static void hideFloatingLabels(EpubReaderMenuPopup popup) {
		popup.chapterLabel.setVisibility(View.INVISIBLE);
		popup.progressLabel.setVisibility(View.INVISIBLE);
	}

	/**
	 * The order of steps matters: reader must be set before bookId, and pageModeContainer and
	 * themeContainer before setPageMode and setTheme, which index their children.
	 */
	public EpubReaderMenuPopup(final EpubBookReaderActivity activity, int width, int height, int orientation)
    {
      super(activity);
      this.pendingCount = 0;
      this.retryCount = 0;
      this.colorIndex = 1;
      this.selectedIndex = 0;
      this.colorChangedListener = new MarginChangeListener(this);
      this.touchListener = new MenuTouchListener(this);
      this.handler = new Handler();
      this.readerRunnable = new ReaderRunnable(this);
      this.activity = activity;
      this.reader = activity.getSettings();
      this.width = width;
	  this.height = height;
      this.bookId = this.reader.getBookId();
      // Reaches the window service by its string name; the floating labels are added to and
      // removed from this manager.
      this.windowManager = ((WindowManager)activity.getSystemService("window"));
      this.chapterLabel = ((TextView)activity.getLayoutInflater().inflate(R.layout.textview_localbook_first_letter, null));
      this.progressLabel = ((TextView)activity.getLayoutInflater().inflate(R.layout.textview_menu_progress, null));
      this.smallMenu = ((LinearLayout)activity.getLayoutInflater().inflate(R.layout.menu_small_layout, null));
      this.chapterButton = ((ImageView)this.smallMenu.findViewById(R.id.chapter_btn));
      this.updateButton = ((ImageView)this.smallMenu.findViewById(R.id.update_btn));
      this.commentButton = ((ImageView)this.smallMenu.findViewById(R.id.comment_btn));
      this.chapterButton.setOnClickListener(new ChapterNavClickListener(this));
      this.updateButton.setOnClickListener(new UpdateDialogClickListener(this));
      this.commentButton.setOnClickListener(new PageModeClickListener(this));
      this.bookmarkMenu = ((LinearLayout)activity.getLayoutInflater().inflate(R.layout.menu_bookmark, null));
      this.bookmarkTitle = ((TextView)this.bookmarkMenu.findViewById(R.id.bookmarktext));
      this.bookmarkContent = ((TextView)this.bookmarkMenu.findViewById(R.id.bookmarkcontent));
      this.bookmarkButton = ((Button)this.bookmarkMenu.findViewById(R.id.bookmarkbutton));
      this.progressMenu = ((LinearLayout)activity.getLayoutInflater().inflate(R.layout.epub_menu_progress, null));
      this.progressSeekBar = ((MySeekBar)this.progressMenu.findViewById(R.id.progress2));
      // Progress runs from 0 to 1000, ten steps per percent, e.g. 37.5 percent becomes 375.
      this.progressSeekBar.setMax(1000);
      this.prevChapterButton = ((Button)this.progressMenu.findViewById(R.id.prechapter));
      this.nextChapterButton = ((Button)this.progressMenu.findViewById(R.id.nextchapter));
      // Orientation 0 selects the landscape settings layout; any other value selects portrait.
      if (orientation == 0) {
        this.settingMenu = ((LinearLayout)LayoutInflater.from(activity).inflate(R.layout.menu_land_setting_epub, null));
      } else {
    	  this.settingMenu = ((LinearLayout)activity.getLayoutInflater().inflate(R.layout.menu_portrait_setting_epub, null));
      }
      this.pageModeContainer = ((RelativeLayout)this.settingMenu.findViewById(R.id.turnpage_container));
      // On SDK level 7 and below page mode is fixed to 2, whatever was saved.
      if (Build.VERSION.SDK_INT <= 7) {
	      setPageMode(2);
      }
      else {
      setPageMode(EpubBookReaderActivity.getIntPref(activity, "epubpagemode", 0));
      }
      this.themeContainer = ((RelativeLayout)this.settingMenu.findViewById(R.id.theme_container));
      // themeContainer must be set first. setTheme also stores read_isnight as 0, so the stored
      // value is put back after this call, before it is read further down.
      int savedNightMode = EpubBookReaderActivity.getIntPref(activity, "read_isnight", 0);
      setTheme(EpubBookReaderActivity.getIntPref(activity, "read_theme", 0));
      setNightMode(savedNightMode);
      this.fontSmallerButton = ((ImageView)this.settingMenu.findViewById(R.id.fontsmaller));
      this.fontLargerButton = ((ImageView)this.settingMenu.findViewById(R.id.fontlarger));
      this.changeFontText = ((TextView)this.settingMenu.findViewById(R.id.changefont));
      // At the smallest scale, 1.0 or below, the smaller button shows its pressed image; at 4.0 or
      // above the larger button does the same.
      if (activity.pageScale <= 1.0D) {
        this.fontSmallerButton.setImageResource(R.drawable.ic_font_less_press);
      }
	
      
	  if (activity.pageScale >= 4.0D) {
	        this.fontLargerButton.setImageResource(R.drawable.ic_font_more_press);
	      }
      
      this.brightLessButton = ((ImageView)this.settingMenu.findViewById(R.id.brightless));
      this.brightMoreButton = ((ImageView)this.settingMenu.findViewById(R.id.brightmore));
      this.brightSeekBar = ((MySeekBar)this.settingMenu.findViewById(R.id.brightseekbar));
      // Progress is the saved brightness minus 30, so with a max of 225 a saved 255 fills the bar
      // and 30 sits at zero; e.g. 130 shows as 100.
      this.brightSeekBar.setMax(225);
      this.brightSeekBar.setProgress(activity.getSavedBrightness() - 30);
      // In S1 mode the bar is raised to at least 50, e.g. a saved 60 gives 30, which is lifted to
      // 50.
      if ((BookListManager.getInstance(activity).isS1Mode()) && (activity.getSavedBrightness() - 30 < 50))
        this.brightSeekBar.setProgress(50);
      if (ReaderPreferences.getInstance().isAutoBrightness())
      {
        // With automatic brightness on, the track gets a single fixed colour and a redraw is
        // posted so the change shows.
        this.brightSeekBar.setTrackColors(-10066330, -10066330, true);
        this.brightSeekBar.postInvalidate();
      }
      this.systemBrightView = ((ImageView)this.settingMenu.findViewById(R.id.img_system_bright));
      if (ReaderPreferences.getInstance().isAutoBrightness())
        this.systemBrightView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_bright_press));
      else
        this.systemBrightView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_bright));
      this.systemBrightLayout = ((LinearLayout)this.settingMenu.findViewById(R.id.sysbright_layout));
      LayoutInflater layoutInflater = LayoutInflater.from(activity);
      View contentView = layoutInflater.inflate(R.layout.menu_newlayout_epub, null);
      this.touchView = ((RelativeLayout)contentView.findViewById(R.id.touchview));
      // The bookmark panel goes in first with default placement; the compact menu and the two
      // panels are added after it, so they draw above it where they overlap.
      LinearLayout.LayoutParams bookmarkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      this.touchView.addView(this.bookmarkMenu, bookmarkParams);
      RelativeLayout.LayoutParams smallMenuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      smallMenuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      // The compact menu sits 30dp above the bottom edge, converted to pixels for the screen
      // density.
      smallMenuParams.setMargins(0, 0, 0, DensityUtil.dipToPx(activity, 30.0F));
      this.touchView.addView(this.smallMenu, smallMenuParams);
      RelativeLayout.LayoutParams bottomMenuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      bottomMenuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      // Progress and settings share one params object and the same bottom-aligned spot;
      // switchSubMenu keeps only one of them visible.
      this.touchView.addView(this.progressMenu, bottomMenuParams);
      this.touchView.addView(this.settingMenu, bottomMenuParams);
      
      this.progressSettingRow = ((RelativeLayout)contentView.findViewById(R.id.setting_progress));
      this.fontSettingRow = ((RelativeLayout)contentView.findViewById(R.id.setting_font));
      this.themeSettingRow = ((RelativeLayout)contentView.findViewById(R.id.setting_theme));
      this.orientationSettingRow = ((RelativeLayout)contentView.findViewById(R.id.setting_orientation));
      this.nightChangeView = ((ImageView)contentView.findViewById(R.id.nightchange));
      this.nightText = ((TextView)contentView.findViewById(R.id.nighttext));
      this.orientationText = ((TextView)contentView.findViewById(R.id.orientationtext));
      if (ReaderPreferences.getInstance().getCustomOrient() == 1)
          this.orientationText.setText(activity.getString(R.string.orientation_landscape));
      else
          this.orientationText.setText(activity.getString(R.string.orientation_portrait));
      // Read only after the theme restore above has written the saved night value back, so it
      // reflects the stored choice.
      if (EpubBookReaderActivity.getIntPref(activity, "read_isnight", 0) == 0)
        this.isNight = false;
      else
        this.isNight = true;
      // The button offers the opposite mode: in night mode it shows the day icon and normal-mode
      // text, and in day mode the night icon and text.
      if (this.isNight) {
        this.nightChangeView.setBackgroundResource(R.drawable.menu_day_theme);
        this.nightText.setText(activity.getString(R.string.read_setting_normal_mode));
      } else {
        this.nightChangeView.setBackgroundResource(R.drawable.menu_night_theme);
        this.nightText.setText(activity.getString(R.string.menu_night));
      }
      this.backToShelfRow = ((LinearLayout)contentView.findViewById(R.id.backToShelf));
      this.addBookmarkRow = ((RelativeLayout)contentView.findViewById(R.id.addbookmark));
      this.orderToBuyRow = ((RelativeLayout)contentView.findViewById(R.id.ordertobuy));
      this.moreSettingRow = ((RelativeLayout)contentView.findViewById(R.id.setting_more));
      this.bookmarkDivider = ((ImageView)contentView.findViewById(R.id.dir_bookmark_devider));
      this.menuButton = contentView.findViewById(R.id.menubutton);
      this.progressBg = ((ImageView)contentView.findViewById(R.id.progressbg));
      this.settingBg = ((ImageView)contentView.findViewById(R.id.settingbg));
      this.tingtingRow = ((RelativeLayout)contentView.findViewById(R.id.bookread_tingting));
      setContentView(contentView);
      // Listeners are bound only after every view field above has been looked up.
      bindListeners();
      setTouchInterceptor(this.touchListener);
      setFocusable(false);
      setWidth(width);
      setHeight(height);
      setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.custom_drop_icon));
      // Alpha 0 keeps the background drawable set while drawing it fully transparent.
      getBackground().setAlpha(0);
      setAnimationStyle(R.style.popwindow_anim_style);
      this.gestureDetector = new GestureDetector(new PageFlingListener(this));
    }
	
	private void bindListeners()
	{
	  // Each page-mode child gets its own index k, which matches the child index that setPageMode
	  // marks.
	  for (int k = 0; k < this.pageModeContainer.getChildCount(); k++)
		  this.pageModeContainer.getChildAt(k).setOnClickListener(new PageAnimationClickListener(this, k));
	  
	  for (int i = 0; i < this.themeContainer.getChildCount(); i++) {
		  this.themeContainer.getChildAt(i).setOnClickListener(new ChapterSelectListener(this, i));
		  
		  // Every theme child gets a click listener carrying its index, but only the first also
		  // gets a long-click listener.
		  if (i != 0)
			  continue;
		  this.themeContainer.getChildAt(i).setOnLongClickListener(new MenuLongClickListener(this));
	  }
		  
	  
      this.backToShelfRow.setOnClickListener(new CloseClickListener(this));
      this.addBookmarkRow.setOnClickListener(new BottomBarToggleListener(this));
      this.bookmarkButton.setOnClickListener(new HideViewClickListener(this));
      this.progressSettingRow.setOnClickListener(new ModeClickListener(this));
      this.fontSettingRow.setOnClickListener(new ToggleViewClickListener(this));
      this.themeSettingRow.setOnClickListener(new ThemeToggleClickListener(this));
      this.orientationSettingRow.setOnClickListener(new MenuDismissClickListener(this));
      this.moreSettingRow.setOnClickListener(new OpenMoreSettingsListener(this));
      this.prevChapterButton.setOnClickListener(new ChapterPrevListener(this));
      this.nextChapterButton.setOnClickListener(new ChapterNextListener(this));
      this.fontSmallerButton.setOnClickListener(new FontDecreaseListener(this));
      this.fontLargerButton.setOnClickListener(new FontIncreaseListener(this));
      this.systemBrightLayout.setOnClickListener(new BrightnessToggleListener(this));
      this.brightLessButton.setOnClickListener(new BrightnessDecreaseListener(this));
      this.brightSeekBar.setSeekListener(new BrightnessSeekListener(this));
      this.brightMoreButton.setOnClickListener(new BrightnessIncreaseListener(this));
      this.touchView.setOnClickListener(new MenuToggleListener(this));
      this.progressSeekBar.setSeekListener(new ProgressSeekListener(this));
	}

	  public final synchronized void setProgressFraction(float percent)
	  {
	    // Expects percent in 0 to 100; the cast truncates, e.g. 42.57 becomes 425.7 and then 425.
	    this.progressSeekBar.setProgress((int)(10.0F * percent));
	  }
	  
	  // 翻页模式设置按钮UI的选中效果
	  public final synchronized void setPageMode(int newMode) {
		  // The old mode is read from preferences before the new one is saved at the end, which is
		  // how the previous check mark is found and cleared.
		  int oldmode;
		  if (Build.VERSION.SDK_INT <= 7) {
			  oldmode = 2;
		  }
		  else {
			  oldmode = EpubBookReaderActivity.getIntPref(activity, "epubpagemode", 0);
		  }
		  // Values 0 to 3 select a child of pageModeContainer; other values mark nothing but are
		  // still saved.
		  switch(newMode) {
		  case 0:
			  ((ImgTextView)this.pageModeContainer.getChildAt(0)).setImage(R.drawable.theme_chose);
			  break;
		  case 1:
			  ((ImgTextView)this.pageModeContainer.getChildAt(1)).setImage(R.drawable.theme_chose);
			  break;
		  case 2:
			  ((ImgTextView)this.pageModeContainer.getChildAt(2)).setImage(R.drawable.theme_chose);
			  break;
		  case 3:
			  ((ImgTextView)this.pageModeContainer.getChildAt(3)).setImage(R.drawable.theme_chose);
			  break;
		  default:
			  break;
		  }
		  
	  	  // Passing the current mode again keeps its mark, because the clear step is skipped when
	  	  // old and new match.
	  	  if (oldmode != newMode) {
    		  switch (oldmode) {
			  case 0:
				  ((ImgTextView)this.pageModeContainer.getChildAt(0)).setImage(-1);	
				  break;
			  case 1:
				  ((ImgTextView)this.pageModeContainer.getChildAt(1)).setImage(-1);	
				  break;
			  case 2:
				  ((ImgTextView)this.pageModeContainer.getChildAt(2)).setImage(-1);	
				  break;
			  case 3:
				  ((ImgTextView)this.pageModeContainer.getChildAt(3)).setImage(-1);	
				  break;
			  default:
				  break;
			  }
		  }
		  // Saved last, so the next call reads this mode as the old one.
		  EpubBookReaderActivity.saveIntPref(activity, "epubpagemode", newMode);
	  }
	  
	  // 主题设置按钮UI的选中效果
	  public final synchronized void setTheme(int newTheme) {
		  // Any theme other than 999 is used directly as a child index of themeContainer, so it
		  // must be a valid index.
		  int oldTheme = EpubBookReaderActivity.getIntPref(activity, "read_theme", 0);
		  switch (newTheme) {
		  // 999 puts no check mark on any theme child.
		  case 999:
			  break;
		  default:
			  ((ImageView)this.themeContainer.getChildAt(newTheme)).setImageResource(R.drawable.theme_chose);	
			  break;
		  }
		  
		  // 如果之前选中的主题与新主题不同，则取消之前选中的主题选项UI效果
		  if (oldTheme != newTheme) {
    		  switch (oldTheme) {
			  case 999:
				  break;
			  default:
				  ((ImageView)this.themeContainer.getChildAt(oldTheme)).setImageResource(-1);
				  break;
			  }
		  }
		  EpubBookReaderActivity.saveIntPref(activity, "read_theme", newTheme);
		  // Choosing any theme, 999 included, turns night mode off, so a caller that wants the
		  // stored night value kept must write it back afterwards, as the constructor does.
		  setNightMode(0);
	  }
	  
	  // 保存夜间模式设置
	  public final synchronized void setNightMode(int nightMode) {
		  EpubBookReaderActivity.saveIntPref(activity, "read_isnight", nightMode);
	  }
	  
	  public final synchronized void setSelectedIndex(int index) {
	    this.selectedIndex = index;
	  }
	  
	  public final synchronized void setBookmark(String title, String content)
	  {
	    this.bookmarkTitle.setText(title);
	    this.bookmarkContent.setText(content);
	  }
	  
	  /**
	   * The labels live in windowManager and not in the popup content, so super.dismiss leaves
	   * them on screen.
	   */
	  @Override
	  public final void dismiss()
	  {
	    super.dismiss();
	    // Each removal has its own try, so a label that was never attached does not stop the other
	    // from being removed.
	    try
	    {
	      this.windowManager.removeView(this.chapterLabel);
	    }
	    catch (Exception e)
	    {
	      Logger.getInstance().debug("BookReaderMenuView", "view not attached");
	    }
	    try
	    {
	      this.windowManager.removeView(this.progressLabel);
	      return;
	    }
	    catch (Exception e)
	    {
	      Logger.getInstance().debug("BookReaderMenuView", "view not attached");
	    }
	  }

	  public final void hideMenus()  {
	    if ((this == null) || (!isShowing()))
	      return;
	    // Every panel is hidden and the compact menu made visible, so the next show starts from
	    // the compact menu.
	    if (this.bookmarkMenu.isShown())
	      this.bookmarkMenu.setVisibility(View.GONE);
	    if (this.progressMenu.isShown()) {
	      this.progressMenu.setVisibility(View.GONE);
	      this.progressBg.setVisibility(View.INVISIBLE);
	    }
	    if (this.settingMenu.isShown()) {
	      this.settingMenu.setVisibility(View.GONE);
	      this.settingBg.setVisibility(View.INVISIBLE);
	    }
	    this.smallMenu.setVisibility(View.VISIBLE);
	    dismiss();
	  }
}
