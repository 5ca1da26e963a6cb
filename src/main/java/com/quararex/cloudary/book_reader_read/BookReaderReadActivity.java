/*
 * Shows one chapter of a book and handles the reader's settings around it. onCreate checks that
 * the SD card is mounted and switches system auto-brightness off. It then applies a stored window
 * brightness, reads the book and chapter from the Intent, builds the scrolling page view and a
 * popup menu, and clears the shelf's read flag for the book. Static fields hold the screen size,
 * the main Handler and the brightness state, and static accessors expose private fields, so helper
 * listeners and handlers can reach them. Child activities report back through onActivityResult,
 * which turns result codes into handler messages, popups or a chapter reload. finish releases the
 * book and restores automatic brightness if it was on.
 */
package com.quararex.cloudary.book_reader_read;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.PageOneChapter;
import com.quararex.cloudary.PageTailRecommend;
import com.quararex.cloudary.PageUserInfo;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.service.NetService;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.PageTracker;
import unnamed.ShelfProvider;
import unnamed.InitHandler;
import unnamed.MessageHandler;
import unnamed.BrightnessClickListener;
import unnamed.FontClickListener;
import unnamed.ShelfClickListener;
import unnamed.AccountClickListener;
import unnamed.ExitClickListener;
import unnamed.QuitOkListener;
import unnamed.QuitCancelListener;
import unnamed.MenuKeyListener;
import unnamed.MenuItemClickListener;
import unnamed.SaveProgressTask;
import unnamed.OrderHelper;

public class BookReaderReadActivity extends Activity{
	/**
	 * The reading view; it stays null until initPageView runs, and most lifecycle and menu methods
	 * assume it is set.
	 */
	private BookReaderScrollPageLinearlayout pageView = null;
	public  boolean isDirty = false;
	private boolean isLoaded = false;
	/**
	 * Brightness on the 0–255 scale, read from preferences in onCreate and applied to this window
	 * only.
	 */
	private static int savedBrightness;
	public static int screenWidth;
	public static int screenHeight;
	public static Handler mainHandler = null;
	/**
	 * System brightness read in onCreate; reading it also switches system auto-brightness off.
	 */
	public static float originalBrightness = 0.0f;
	/**
	 * Set by isAutoBrightness and read in finish to decide whether to switch automatic mode back
	 * on; being static, it is shared across instances.
	 */
	public static boolean wasAutoBrightness = false;
	public static final Bitmap.Config bitmapConfig=Bitmap.Config.RGB_565;
	public static Context appContext=null;

	private String rpBookId;
	private int chapterId;
	private String chapterName;
	private String bookName;
	private String authorName;
	final String preferencesName = "book_reader_read";
	final String brightnessKey = "Bright_strength";
	

	public static BookReaderScrollPageLinearlayout getPageView(
			BookReaderReadActivity activity) {
		return activity.pageView;
	}
	/**
	 * Converts a 0–255 value to the window's fraction, for example 170 becomes 170/255 ≈ 0.667.
	 * This changes only this window's brightness, not the system setting.
	 */
	public static void setWindowBrightness(Activity activity, float brightness) {  
        Window window = activity.getWindow();  
        // Set the brightness of this window  
        WindowManager.LayoutParams lp = window.getAttributes();  
        lp.screenBrightness = brightness / (float)255; // Parameter should be between (0,1]  
        window.setAttributes(lp);  
    } 
	
	// Set window to be fullscreen or not
	public static void setFullscreen(BookReaderReadActivity activity,boolean on) {
		// Each branch sets one flag and clears the opposite one so the two never hold together.
		// The root layout is then asked to re-layout so the page picks up the new window size.
		if(on)
		{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
			
		}else
		{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			
		}
		View root = activity.findViewById(R.id.root_read);
		root.requestLayout();
	}

	public static String getBookId(BookReaderReadActivity activity)
	{
		return activity.rpBookId;
	}

	/**
	 * If the mode setting cannot be read, the exception is logged and the previous value of the
	 * static flag is returned unchanged.
	 */
	public static boolean isAutoBrightness(ContentResolver aContentResolver) {
		try {
			wasAutoBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return wasAutoBrightness;
	}

	// Switches automatic brightness off and returns the current system brightness
	public static float getScreenBrightness(ContentResolver aContentResolver) {
		// The system mode is switched to manual before the level is read; finish switches it back
		// using the wasAutoBrightness flag this call records.
		if (isAutoBrightness(aContentResolver)) {
			Settings.System.putInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		// Falls back to 255, the top of the scale, when the brightness setting is absent.
		float in_dim = 255;
		try {
			in_dim = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException snfe) {
			
		}
		return in_dim;
	}

	public static void showQuitDialog(final BookReaderReadActivity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.common_hint)
				.setMessage(R.string.common_quit)
				.setPositiveButton(R.string.common_confirm,
						new QuitOkListener(activity))
				.setNegativeButton(R.string.common_cancel,
						new QuitCancelListener(activity)).show();
	}
	
	private PopupWindow menuPopup;

	public static PopupWindow getMenuPopup(BookReaderReadActivity activity){
		return activity.menuPopup;
	}
	private LinearLayout popupContainer;
	private GridView menuGrid;

	private View menuView;
	private LayoutInflater inflater;
	void checkExternalStorage()
	{
		// 获取当前外部存储设备的状态
		String status = Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(status)) // 外部存储可读写
		{
		}
		else if (android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) // 外部存储可读
		{
		}
	}
	
	private LinearLayout menuLayout, chapterMenu, brightnessMenu, fontMenu,
			shelfMenu, accountMenu, exitMenu;
	
    /**
     * names and drawables are parallel arrays: entry i pairs drawables[i] with names[i], so
     * drawables must be at least as long as names. The keys itemImage and itemText are bound to
     * item_image and item_text in item_menu.
     */
    private SimpleAdapter createMenuAdapter(String[] names, int[] drawables) {
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>(); 
		for (int i = 0; i < names.length; i++) { 
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			map.put("itemImage", drawables[i]); 
			map.put("itemText", names[i]); 
			lstImageItem.add(map);  
		} 
		return new SimpleAdapter(this, lstImageItem,
				R.layout.item_menu, 
				new String[]{"itemImage", "itemText"},
				new int[]{R.id.item_image, R.id.item_text});
	}
	
	public int getSavedBrightness() {
		SharedPreferences savedBrightness = getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// Returns 170 on the 0–255 scale until a value has been saved.
		return savedBrightness.getInt(brightnessKey, 170);
	}
	public void saveBrightness(int aBrightness) {
		SharedPreferences currentRecordingOrPlaybackState = getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = currentRecordingOrPlaybackState.edit();
		editor.putInt(brightnessKey, aBrightness);
		// commit writes synchronously, so the value is on disk when this method returns.
		editor.commit();
	}

	/**
	 * Uses the static screen size, so onCreate must set screenWidth and screenHeight first. An
	 * existing view only gets its layout params reset; otherwise a new view is created and added
	 * to root_read, filling it.
	 */
	void initPageView(Activity activity) {
		int w = screenWidth;
		int h = screenHeight;
		if (pageView != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			pageView.setLayoutParams(lp);
		} else {
			pageView = new BookReaderScrollPageLinearlayout(activity, w, h);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			LinearLayout root = (LinearLayout) activity
					.findViewById(R.id.root_read);
			root.addView(pageView,lp);
		}
	}

	public void checkChapterAvailable() {
		// loadBook reports failure with false; the only response here is a short toast.
		if (!pageView.loadBook(rpBookId, chapterId)) {
			Toast.makeText(this,
					this.getString(R.string.toast_book_read_no_chapter),
					Toast.LENGTH_SHORT).show();
			
		}
	}

	void setNoTitleFullscreen() {
		// requestWindowFeature must run before setContentView, which is why onCreate calls this
		// method first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public void openTailRecommend()
	{
		// rpBookId must be two integers joined by an underscore, for example "12_345" gives
		// BOOKRID 12 and BOOKID 345. Any other form throws from parseInt or the array index.
		String [] ridbookid = rpBookId.split("_");
		Intent intent = new Intent(this,PageTailRecommend.class);
		intent.putExtra("BOOKRID", Integer.parseInt(ridbookid[0]));
		intent.putExtra("BOOKID", Integer.parseInt(ridbookid[1]));
		intent.putExtra("authorname", authorName);
		intent.putExtra("isReaded", true);
		// Request code 1 is handled by the else branch of onActivityResult, not by the 123 branch.
		startActivityForResult(intent, 1);
	}
	public void startNetService()
	{
		Intent serviceIntent = new Intent();
		serviceIntent.setClassName(this.getPackageName(),NetService.class.getName());
		// Operation code 2 is passed to NetService together with the current book id.
		serviceIntent.putExtra("service_op", 2);
		serviceIntent.putExtra("rpid_bookid", rpBookId);
		startService(serviceIntent);
	}
	public void openLoginOrUserInfo()
	{
		if(!UserAccount.isLoggedIn())
		{
			Intent loginIntent=new Intent(this,PageLogin.class);
			startActivity(loginIntent);
		}
		else
		{
			Intent userInfoIntent=new Intent(this,PageUserInfo.class);
			startActivity(userInfoIntent);
		}
	}
	/**
	 * super.finish runs first; the book is then released only when the view exists, and automatic
	 * brightness is restored if getScreenBrightness switched it off.
	 */
	@Override
	public void finish() {
		super.finish();
		if(pageView!=null)
			pageView.releaseForBook(rpBookId);
		ContentResolver contentResolver = getContentResolver(); 
		if (wasAutoBrightness) {
			Settings.System.putInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}
	public void openChapterPage()
	{
		Intent intent = new Intent(this, PageOneChapter.class);
		intent.putExtra("authorname", authorName);
		intent.putExtra("bookname", bookName);
		intent.putExtra("rpid_bookid", rpBookId);
		intent.putExtra("bookPosition", 0);
		intent.putExtra("start_mode", 1);
		// CLEAR_TOP reuses an existing chapter activity in the task and removes the activities
		// above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.e("aaaa===>", ""+requestCode);
		Log.e("bbbb===>", ""+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Request 123 maps result codes 1–6 onto handler messages or onto the page view's
		// brightness and font popups; any other code does nothing.
		if(requestCode==123)
		{//自定义页面返回
			Message msg = null;
			int result= resultCode;
			switch (result) {
			case 1:
			{
				msg = new Message();
				msg.what = 1016;
				mainHandler.sendMessage(msg);
				break;
			}
			case 2:
			{
				pageView.brightnessPopup.showAtLocation(pageView,
						Gravity.CENTER, 0, 0);
				break;
			}
			case 3:
			{
				pageView.fontPopup.showAtLocation(pageView, Gravity.CENTER, 0,
						0);
				break;
			}
			case 4:
			{
				msg = new Message();
				msg.what = 1007;
				mainHandler.sendMessage(msg);
				break;
			}
			case 5:
			{
				msg = new Message();
				msg.what = 1015;
				mainHandler.sendMessage(msg);
				break;
			}
			case 6:
			{
				msg = new Message();
				msg.what = 1013;
				mainHandler.sendMessage(msg);
				break;
			}
			default:
				break;
			}
		}else{
			// A null data Intent ignores the result entirely, including result code 1.
			if (data != null) {

				switch (resultCode) {
				// RESULT_OK replaces the current book, chapter and author with the values returned
				// by the child activity.
				case RESULT_OK:
					
					rpBookId = data.getStringExtra("rpid_bookid");
					chapterId = data.getIntExtra("chapter_id", 0);
					chapterName = data.getStringExtra("chaptername");
					authorName = data.getStringExtra("authorname");
					OrderHelper tail = new OrderHelper(this, rpBookId, -1, UserAccount.getSdid(),
							authorName, String.valueOf(chapterId),
							chapterName,BookReaderReadActivity.class.getName(),getString(R.string.myshelf_buy));
					break;
				case 1:
					finish();
					break;
				// Result 0 switches to the returned book and chapter and reloads through loadBook,
				// showing a toast if that chapter is unavailable.
				case 0:
				{
					rpBookId = data.getStringExtra("rpid_bookid");
					chapterId = data.getIntExtra("chapter_id", 0);
					checkChapterAvailable();
					break;
				}
					
				default:
					break;
				}

			}
		}
	}
	

	public void showDownloadDialog()
	{
		AlertDialog.Builder b = new AlertDialog.Builder( this );
		
		b.setTitle(R.string.read_confirm_download_message_title);
		b.setMessage(R.string.read_confirm_download_message);
		
		b.setNeutralButton(getString(R.string.read_confirm_download_message_OK),new DownloadClickListener(this));
		
		// The dialog sends this message to mainHandler when it is cancelled, for example with the
		// back key. mainHandler must already be set, which onCreate does.
		Message cancelMsg = new Message();
		cancelMsg.what = 1007;
		cancelMsg.setTarget(BookReaderReadActivity.mainHandler);
		
		Dialog alert = b.create();
		alert.setCancelMessage(cancelMsg);
		alert.show();
	}
	
	/**
	 * Both handlers are field initializers, so they exist before onCreate runs and can be used
	 * from it.
	 */
	Handler initHandler = new InitHandler(this);

	public Handler messageHandler = new MessageHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前窗口为无标题全屏格式
		setNoTitleFullscreen();
		setContentView(R.layout.main_book_reader_read);
		
		inflater = LayoutInflater.from(this);
        
		boolean mountFlag = DensityUtil.isSdCardMounted();

		// Without an SD card the activity finishes here and none of the setup below runs, so
		// pageView and menuPopup stay null.
		if (!mountFlag) {
			Toast.makeText(this,this.getString(R.string.common_sdcard_error), Toast.LENGTH_LONG).show();
			this.finish();
		} else {			
			
			// The instance handler is published through the static field so other classes can post
			// messages to this activity.
			mainHandler = messageHandler;
			final Display display = getWindowManager().getDefaultDisplay();
			int w = display.getWidth();
			int h = display.getHeight();

			screenWidth = w;
			screenHeight = h;
			// Must run before the saved brightness is applied, because it switches system auto
			// mode off and records whether it was on.
			originalBrightness = getScreenBrightness(getContentResolver());
			
			savedBrightness = getSavedBrightness();
			
			setWindowBrightness(this, savedBrightness);

			
			
			Intent intent = this.getIntent();

			rpBookId = intent.getStringExtra("rpid_bookid");
			chapterId = intent.getIntExtra("chapter_id", 0);
			bookName = intent.getStringExtra("bookname");
			authorName = intent.getStringExtra("authorname");
			
			checkExternalStorage();
			
			// Cleared so initPageView always takes the create-and-add branch for this new layout.
			this.pageView = null;
			// Init the scroll page view
			initPageView(this);

			// Menu layout
			popupContainer = new LinearLayout(this);
			popupContainer.setOrientation(LinearLayout.VERTICAL);
			popupContainer.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			popupContainer.setGravity(Gravity.CENTER_VERTICAL);

			menuView = inflater.inflate(R.layout.menu_layout, null);
			menuLayout = (LinearLayout) menuView.findViewById(R.id.menu_layout);
			chapterMenu = (LinearLayout) menuView.findViewById(R.id.menu1);
			brightnessMenu = (LinearLayout) menuView.findViewById(R.id.menu2);
			fontMenu = (LinearLayout) menuView.findViewById(R.id.menu3);
			shelfMenu = (LinearLayout) menuView.findViewById(R.id.menu4);
			accountMenu = (LinearLayout) menuView.findViewById(R.id.menu5);
			exitMenu = (LinearLayout) menuView.findViewById(R.id.menu6);
			
			// These listener fields are declared at the end of the class but initialized at
			// construction, so they are non-null here.
			chapterMenu.setOnClickListener(chapterClickListener);
			brightnessMenu.setOnClickListener(brightnessClickListener);
			fontMenu.setOnClickListener(fontClickListener);
			shelfMenu.setOnClickListener(shelfClickListener);
			accountMenu.setOnClickListener(accountClickListener);
			exitMenu.setOnClickListener(exitClickListener);
			
			menuGrid = new GridView(this);
			menuGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			menuGrid.setNumColumns(3);
			menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			menuGrid.setSelector(R.drawable.selector_menu);
			menuGrid.setVerticalSpacing(10);
			menuGrid.setHorizontalSpacing(10);
			menuGrid.setPadding(10, 10, 10, 10);
			menuGrid.setGravity(Gravity.CENTER);
			
			// The six labels are paired by position with the six drawables below.
			String[] menuItem = new String[]{"章节", "亮度", "字号", "书架", "账户", "退出"};
			int[] menuImage = new int[]{
					R.drawable.icon_menu_chapter, 
					R.drawable.icon_menu_brightness, 
					R.drawable.icon_menu_font, 
					R.drawable.ic_menu_shelf,
					R.drawable.ic_menu_usercount,
					R.drawable.ic_menu_exit};
			menuGrid.setAdapter(createMenuAdapter(menuItem, menuImage));		
			
			((LinearLayout) menuView.findViewById(R.id.menu_layout)).setOnKeyListener(new MenuKeyListener(this));
			menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
			
			popupContainer.addView(menuView);
			// Popup height depends on screen height: above 320 it is 140 px when the height is
			// exactly 480 and a quarter of the height otherwise (800 gives 200). At 320 or below
			// it is 110 px.
			if (BookReaderReadActivity.screenHeight > 320) {
				if (BookReaderReadActivity.screenHeight == 480) {
					menuPopup = new PopupWindow(popupContainer, ViewGroup.LayoutParams.FILL_PARENT, 140, true);
				} else {
					menuPopup = new PopupWindow(popupContainer, ViewGroup.LayoutParams.FILL_PARENT, BookReaderReadActivity.screenHeight / 4, true);
				}
			} else {
				menuPopup = new PopupWindow(popupContainer, ViewGroup.LayoutParams.FILL_PARENT, 110, true);
			}
			menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_activity));
			// A focusable popup receives key events, which the menu layout's key listener relies
			// on.
			menuPopup.setFocusable(true);
			menuPopup.update();
		
			ContentValues valueUpdateShelf = new ContentValues();
			String where="rpid_bookid=?";
			ContentValues values = new ContentValues(); 
		    values.put("is_readed", 0); 
			ContentResolver aContentResolver10 = this.getContentResolver();
			// Sets is_readed to 0 on the shelf row whose rpid_bookid matches this book.
			aContentResolver10.update(ShelfProvider.CONTENT_URI, values, where, new String[]{String.valueOf(rpBookId)});

			// Sent last and handled only after onCreate returns, so the handler sees the fully
			// built view and menu.
			initHandler.sendEmptyMessage(0);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item lets the menu key open the options menu, which triggers
		// onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup.showAtLocation(pageView, Gravity.BOTTOM, 0, 0);
			}
		}
		// Returning false keeps the system menu from showing; the custom popup is toggled instead,
		// anchored at the bottom of the page view.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return pageView.onMenuItemSelected(item);
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	PageTracker.onPause(this);
    	// Touch is disabled while paused, and reading progress is saved by a background task.
    	pageView.setTouchDisabled(true);
    	(new SaveProgressTask(BookReaderReadActivity.this)).execute();
    }
    @Override
    protected void onResume() {
	
    	super.onResume();
    	PageTracker.onResume(this);

    	// Re-enables the touch that onPause disabled and resets the loaded flag.
    	pageView.setTouchDisabled(false);
    	isLoaded=false;
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}
	public View.OnClickListener chapterClickListener = new ChapterClickListener(this);
	public View.OnClickListener brightnessClickListener = new BrightnessClickListener(this);
	public View.OnClickListener fontClickListener = new FontClickListener(this);
	public View.OnClickListener shelfClickListener = new ShelfClickListener(this);
	public View.OnClickListener accountClickListener = new AccountClickListener(this);
	public View.OnClickListener exitClickListener = new ExitClickListener(this);
}
