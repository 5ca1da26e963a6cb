/*
 * Runs the book shelf screen: a two-screen workspace where screen 0 lists categories and screen 1
 * lists books, with a title bar that swaps with a search bar and a batch panel for moving or
 * deleting selected books. Most work goes through one static CallbackHandler built in onCreate.
 * Static helpers either post numbered messages to it or start a BookUpdateThread with a type code;
 * processBookUpdate applies those codes to BookItem objects found in CoreBookData and posts
 * message 27 so the adapter can redraw that book. The static fields instance, handler, wakeLock,
 * shelfReady, sortMode and refreshCallback are shared by every caller. Until onCreate has run, and
 * after onDestroy of the live instance, handler is null and every send helper drops its message
 * without error.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.database.DatabaseCopier;
import com.quararex.cloudary.database.ShelfDatabase;
import com.quararex.cloudary.database.ShelfTables;
import com.quararex.cloudary.order.OrderTheme;
import com.quararex.cloudary.preinstall.PreinstallConfig;
import com.quararex.cloudary.push.PushCheckTask;
import com.quararex.cloudary.push.PushService;
import com.quararex.cloudary.widget.CategoryPickDialog;
import com.quararex.cloudary.widget.DeleteConfirmDialog;
import com.quararex.cloudary.widget.OrderDialog;
import com.quararex.cloudary.widget.ShelfNotificationView;
import com.quararex.cloudary.widget.ShelfPopup;
import com.quararex.cloudary.widget.SyncModeDialog;
import com.quararex.cloudary.widget.WorkSpaceEx;
import com.quararex.recommend.api.RecommendAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import unnamed.BookDataListener;
import unnamed.BookItem;
import unnamed.Category;
import unnamed.CoreBookData;
import unnamed.DataFetcher;
import unnamed.DeviceUtils;
import unnamed.FetcherConfig;
import com.quararex.cloudary.util.Logger;
import unnamed.NetworkUtils;
import unnamed.ShelfAdapter;
import unnamed.CallbackHandler;
import unnamed.ShelfSync;
import unnamed.ShelfUtils;
import unnamed.TaskCallback;
import unnamed.TaskHelper;
import unnamed.TaskResult;
import unnamed.TipsHelper;
import unnamed.UserAccount;

/**
 * Activity for the shelf; the static helpers below can be called from other classes and threads,
 * and they reach this activity only through the static handler and instance fields.
 */
public class PageShelf extends CommonBaseActivity{    
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the same object;
	 * notifySyncResult and processBookUpdate do nothing with the activity when it is null.
	 */
	public static PageShelf instance = null;
	
	/**
	 * Either a fresh ShelfState or the one kept across a configuration change; onDestroy cancels
	 * its tasks and clears it.
	 */
	public ShelfState state;
    
    RelativeLayout lastReadLayout;
    TextView lastReadName = null;
    TextView lastReadDesc = null;
    ListView shelfList;
    
    /**
     * 0 when idle and 1 while a full sync started by toggleSync runs; stopSync puts it back to 0,
     * and onSyncEvent ends the sync on events 10 to 13 only while it is 1.
     */
    int shelfMode = 0;//普通模式

    public WorkSpaceEx workspace;
    View secondCell = null;
    RelativeLayout titleBar = null;
    private RelativeLayout searchBar = null;
    private Button searchButton = null;
    EditText searchEdit = null;
    private ImageButton searchIconButton = null;
    private DataFetcher dataFetcher;
    Button manageFinishButton = null;
    private PushCheckTask pushTask;
	ShelfCheckTask checkTask;
	ShelfLoadTask loadTask;
    private AlertDialog dialog;
    private Bitmap coverBitmap = null;
    private TextView newCountView;
    private BookSyncTask syncTask;

    private View.OnClickListener titleLeftClick = new TitleLeftClickListener(this);
    
    private ListView categoryList;//侧栏listview  
    TextView categorySelectionTitle = null;
    ImageView firstIcon;
    ImageView secondIcon;
    
    /**
     * True between onPause and the next onResume.
     */
    boolean paused = false;
    
    String userId;
    
    ShelfPopup popup = null;
    boolean touchHandled = false;
    int downX = 0;
    int downY = 0;
    int moveDistance = 0;
    
    LinearLayout batchManageLayout = null;
    Button batchCategoryButton = null;
    Button batchDeleteButton = null;
    Button selectAllButton = null;
    Button batchCancelButton = null;
    
    ProgressBar progressBar;

    
    private ImageView titleLeftIcon;

    Button searchDeleteButton = null;
    Button searchCancelButton = null;
    TextView titleName = null;
    
    /**
     * Tracks the select-all toggle of the batch panel; every path that hides the panel resets it
     * to false along with the button text.
     */
    boolean allSelected = false;

    
    private GestureDetector gestureDetector = null;
       
    /**
     * Pending edits on the category screen; while above zero, leaving that screen asks for
     * confirmation first, and selectCategory or resetCategoryEditCount set it back to zero.
     */
    int categoryEditCount = 0;
    
    /**
     * Defaults only; onCreate replaces both with the real display size before calling
     * workspace.setup.
     */
    private int screenWidth = 480;
    private int screenHeight = 800;
     
    /**
     * Set by applyCategory so that finishCategoryMove knows it must reload the books of the
     * current category.
     */
    private boolean categoryPending = false;
    boolean selectionPending = false;
    
    public ShelfAdapter adapter;
    
    static final int[] categoryIcons = { 
    	R.drawable.ic_category_local, 
    	0, 
    	R.drawable.ic_category_all,
    	R.drawable.ic_category_time, 
    	R.drawable.ic_category_local 
    };
    
    /**
     * Static, so messages sent from any thread or class reach whichever activity built it last; it
     * is null before onCreate and after onDestroy of the live instance.
     */
    private static CallbackHandler handler;
    
    /**
     * Sort order handed to CoreBookData.sortBooks after results are merged in processResult.
     */
    public static int sortMode = 0;
    
    /**
     * Written by refreshShelf, which can run outside the UI thread, so the field is volatile to
     * make each write visible to other threads. It picks the quit message on the back key, makes
     * toggleSync refuse to start, and keeps the updating progress shown while false.
     */
    public static volatile boolean shelfReady = true;
    
    /**
     * When false, toggleSync in idle mode runs its checks but starts no sync.
     */
    public static boolean manageEnabled = true;
    
    public static boolean menuOpen = false;
    static TaskCallback refreshCallback;
    
    private BroadcastReceiver shelfReceiver = new ShelfNotifyReceiver(this);
    private BroadcastReceiver pushReceiver = new PushUpdateReceiver(this);
    
    LayoutInflater inflater;
    /**
     * At most one lock exists at a time: acquireWakeLock creates one only when this is null, and
     * each release path also sets it back to null so it is never released twice.
     */
    static PowerManager.WakeLock wakeLock = null;
    
    CategoryAdapter categoryAdapter = null; 

	/**
	 * Field initializers run before this body, so these assignments set the same values again;
	 * timer is declared further down with an initializer of null as well.
	 */
	public PageShelf()
	{
		popup = null;
		shelfMode = 0;
		touchHandled = false;
		downX = 0;
		downY = 0;
		moveDistance = 0;
		secondCell = null;
		manageFinishButton = null;
		searchCancelButton = null;
		searchDeleteButton = null;
		titleName = null;
		titleBar = null;
		searchBar = null;
		searchButton = null;
		searchIconButton = null;
		categorySelectionTitle = null;
		firstIcon = null;
		secondIcon = null;
		paused = false;
		batchManageLayout = null;
		batchCategoryButton = null;
		batchDeleteButton = null;
		selectAllButton = null;
		batchCancelButton = null;
		progressBar = null;
		allSelected = false;
		gestureDetector = null;
		categoryEditCount = 0;
		screenWidth = 480;
		screenHeight = 800;
		categoryPending = false;
		selectionPending = false;
		timer = null;
	}
	
	/**
	 * Screen 1 holds the book list and screen 0 the category list, which is how onKeyDown and
	 * leaveCategoryScreen use these indexes.
	 */
	public final boolean isShelfScreen()
	{
		return workspace.getCurrentScreen() == 1;
	}
	
	/**
	 * Returns true only when the search bar was open and has been closed, which lets the back key
	 * consume the press. A running search has its book list restored by resetBooks before the
	 * searching flag is cleared, so the adapter refresh shows the full shelf again.
	 */
	public final boolean closeSearch()
	{
		boolean result = false;
		if (searchBar != null && searchBar.getVisibility() == View.VISIBLE)
		{
			showSearchBar(false);
			searchEdit.setText("");
			if (CoreBookData.searching)
			{
				CoreBookData.resetBooks();
			}
			CoreBookData.searching = false;
			adapter.refresh();
			result = true;
		}
		return result;
	}
	
	/**
	 * The two bars share one place on screen: exactly one of them is visible after each call.
	 */
	private void showSearchBar(boolean visible)
	{
		if (visible)
		{
			titleBar.setVisibility(View.GONE);
			searchBar.setVisibility(View.VISIBLE);
			return;
		}
		searchBar.setVisibility(View.GONE);
		titleBar.setVisibility(View.VISIBLE);
	}
	
	/*书架编辑状态*/
	public final void leaveCategoryScreen()
	{
		if (categoryEditCount > 0)
		{
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setMessage(R.string.shelf_category_edit_complete)
					.setCancelable(false)
					.setPositiveButton(
							R.string.shelf_btn_category_sure,
							new EditCompleteConfirmListener(this))
					.setNegativeButton(
							R.string.shelf_btn_category_cancel,
							new EditCompleteCancelListener(this));
			localBuilder.create().show();
			return;
		}
		workspace.setCurrentScreen(1);
	}
	
    @Override
    protected final void onLogin(int paramInt)
    {
      super.onLogin(paramInt);
      if ((this.adapter != null) && (this.adapter.pendingLoginView != null))
      {
        this.adapter.pendingLoginView.performClick();
        if (syncTask != null && !syncTask.isCancelled())
          syncTask.cancel(true);
        syncTask = new BookSyncTask(this, this.adapter.pendingLoginView.getTag().toString());
        this.syncTask.execute(new Void[0]);
      }
      CloudaryApplication.getInstance();
      if (CloudaryApplication.isPushEnabled())
      {
        TaskHelper.cancel(this.pushTask);
        this.pushTask = new PushCheckTask(this);
        this.pushTask.execute(new Void[0]);
      }
      CloudaryApplication.updatePushState();
    }
    
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		
		long starttime = System.currentTimeMillis();
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main);
		log("PageShelf", "onCreate,setContentView,useTime="+(System.currentTimeMillis()-starttime));
		
		DataFetcher localTemplateX = new DataFetcher(this);
		FetcherConfig cloudaryDataFetcher = FetcherConfig.create(this,"test");
		localTemplateX.setConfig(cloudaryDataFetcher);
		this.dataFetcher = localTemplateX;
		this.dataFetcher.start();
		
		instance = this;
		
		inflater = LayoutInflater.from(this);
		
		// A retained object is reused only when it is a ShelfState; anything else, or null on a
		// first start, gives a new state.
		Object paramBundle2 = getLastNonConfigurationInstance();
		handler = new CallbackHandler(new ShelfHandlerCallback(this));
		if (paramBundle2 == null || !(paramBundle2 instanceof ShelfState))
		{
			this.state = new ShelfState(this);
		}
		else
		{
			this.state = ((ShelfState) paramBundle2);
		}
		
		CloudaryApplication.setUserId(UserAccount.getSdid());
		
		{
			// dispatchTouchEvent calls this detector on every touch, so it has to exist before the
			// first event arrives.
			gestureDetector = new GestureDetector(new ShelfGestureListener(this,(byte)0));
		}
		
		workspace = ((WorkSpaceEx) findViewById(R.id.workspace));
		workspace.setHapticFeedbackEnabled(false);
		// Screen size comes from the application resources, and the workspace is set up with it
		// and 60dp converted to pixels.
		DisplayMetrics localDisplayMetrics2 = new DisplayMetrics();
		DisplayMetrics localDisplayMetrics3 = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = localDisplayMetrics3.widthPixels;
		screenHeight = localDisplayMetrics3.heightPixels;
		workspace.setup(screenWidth,screenHeight,DeviceUtils.dipToPx(this,60.0F));

		this.lastReadName = ((TextView)findViewById(R.id.shelf_last_read_book));
		this.lastReadDesc = ((TextView)findViewById(R.id.shelf_last_read_desc));
		secondCell = findViewById(R.id.cell2);

		manageFinishButton =((Button)findViewById(R.id.manager_finish));
		manageFinishButton.setOnClickListener(new ManageFinishClickListener(this));
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		
		titleBar = ((RelativeLayout)findViewById(R.id.shelf_titlebar));
		searchBar = ((RelativeLayout)findViewById(R.id.shelf_searchbar));
		
		this.searchButton = ((Button)findViewById(R.id.page_search_btn));
		this.searchButton.setOnClickListener(new SearchClickListener(this));
		
		this.searchCancelButton = ((Button)findViewById(R.id.page_search_cancel));
		this.searchCancelButton.setOnClickListener(new SearchCancelClickListener(this));
		
		this.searchDeleteButton = ((Button)findViewById(R.id.page_search_delete));
		this.searchDeleteButton.setOnClickListener(new SearchDeleteClickListener(this));
		
		this.searchEdit = ((EditText)findViewById(R.id.page_search_searchedit));
		this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		this.searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		this.titleName = ((TextView)findViewById(R.id.common_titlebar_name));
		
		this.categorySelectionTitle = ((TextView)findViewById(R.id.shelf_category_selection_title));
		this.titleLeftIcon = ((ImageView)findViewById(R.id.common_titlebar_left));
		this.progressBar = ((ProgressBar)findViewById(R.id.common_titlebar_progressbar));
		
		this.shelfList = ((ListView)findViewById(R.id.shelf_listview));
		this.titleLeftIcon.setOnClickListener(titleLeftClick);
		
		this.searchIconButton =((ImageButton)findViewById(R.id.title_bar_search));
		this.searchIconButton.setOnClickListener(new SearchIconClickListener(this));
		
		ImageButton localImageButton3 = (ImageButton) findViewById(R.id.title_bar_more_app);
		localImageButton3.setVisibility(View.VISIBLE);
		localImageButton3.setOnClickListener(new MoreAppClickListener(this));
		
		try{
		// The badge shows the update count only when it is above zero; any exception while reading
		// it leaves the badge as the layout defines it.
		this.newCountView =((TextView)findViewById(R.id.title_bar_more_app_new_count));
		if (!CloudaryApplication.isRecommendHidden())
		{
			int count=RecommendAPI.getUpdateCount(context);
			boolean isAuthrized = RecommendAuth.authorized;
			if(count > 0)
			{
				this.newCountView.setVisibility(View.VISIBLE);
				this.newCountView.setText(String.valueOf(count));
			}
			else
				this.newCountView.setVisibility(View.GONE);
		}
		}catch(Exception e)
		{
			
		}
		
		lastReadLayout = ((RelativeLayout)findViewById(R.id.shelf_last_read));
		lastReadLayout.setOnClickListener(new LastReadClickListener(this));
		
		/*下拉菜单批量操作*/
		batchManageLayout = ((LinearLayout)findViewById(R.id.shelf_batch_manage));
		 
		batchCategoryButton = ((Button)findViewById(R.id.book_shelf_btn_category));
		batchCategoryButton.setOnClickListener(new BatchCategoryClickListener(this));
	
		batchDeleteButton = ((Button)findViewById(R.id.book_shelf_btn_delete));
		batchDeleteButton.setOnClickListener(new BatchDeleteClickListener(this));
		
		selectAllButton = ((Button)findViewById(R.id.book_shelf_btn_selectall));
		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		
		batchCancelButton = ((Button)findViewById(R.id.book_shelf_btn_cancel));
		batchCancelButton.setOnClickListener(new BatchCancelClickListener(this));
		/*下拉菜单*/
		
		categoryList = ((ListView)findViewById(R.id.category_listview));
		categoryList.setFastScrollEnabled(true);
		this.categoryAdapter = new CategoryAdapter(this);
		categoryList.setAdapter(this.categoryAdapter);
		
		log("PageShelf", "onCreate,ensureUi,useTime="+(System.currentTimeMillis()-starttime));
		
		ListView listView = this.shelfList;
		initCommonViews();
				
		this.shelfList.setOnScrollListener(new ShelfScrollListener(this));
		this.shelfList.setOnTouchListener(new ShelfTouchListener(this));
		
		ShelfNotificationView.attach(this.shelfList, context);
		this.adapter = new ShelfAdapter(this, this.shelfList, this.dataFetcher);
		this.shelfList.setAdapter(this.adapter);
		
		this.shelfList.setSmoothScrollbarEnabled(true);
		refreshCallback = new ShelfRefreshCallback(this);
		
		// Exactly one branch runs: a missing database is copied, a pending upgrade has its flag
		// cleared before upgrading, and only when the database is already usable is the saved
		// state loaded here.
		if(!CloudaryApplication.isDatabaseReady())
		{
			showProgress(getString(R.string.toast_copy_db),null);
			DatabaseCopier.copy(CloudaryApplication.getContext());
		}
		else if(CloudaryApplication.databaseUpgradePending)
		{
			showProgress(getString(R.string.toast_copy_db),null);
			CloudaryApplication.databaseUpgradePending=false;
			DatabaseCopier.upgrade(CloudaryApplication.getContext());
		}
		else{
			this.state.load();		
		}
		
		// From here on, book data changes are reported to the listener field declared further
		// down.
		CoreBookData.setListener(this.bookDataListener);
								
		log("PageShelf", "onCreate,setContent,useTime="+(System.currentTimeMillis()-starttime));
        
		SharedPreferences preferences = CloudaryApplication.getDefaultPrefs();
		
		// Check for a new version at most once a day, or always when the check mode is 0.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
				Locale.US);
		// Both times are reduced to a day string, so the comparison is by calendar day. For
		// example, a missing LASTTIME defaults to 0, which formats to a different day than today,
		// so a check message is posted; a mode of 0 posts it regardless of the day.
		String curDate = dateFormat.format(new Date());
		long lastCheckTime = preferences.getLong("LASTTIME", 0l);
		String lastCheckDate = dateFormat.format(new Date(lastCheckTime));
		boolean timeToCheck = !(lastCheckDate.equals(curDate));
		int mode = preferences.getInt("checkversionmode", 1);
		if ((mode == 0) ? true : timeToCheck) {
			handler.sendEmptyMessage(4);
		}
				
		CloudaryApplication.getInstance();
        if (CloudaryApplication.isPushEnabled())
        {
          TaskHelper.cancel(this.pushTask);
          this.pushTask = new PushCheckTask(this);
          this.pushTask.execute(new Void[0]);
        }
        	
		// Both receivers are unregistered in onDestroy, each inside its own try block.
		registerReceiver(shelfReceiver, new IntentFilter("com.android.cloudary.notify_shelf"));
		CloudaryApplication.updatePushState();
		
        registerReceiver(this.pushReceiver, new IntentFilter("com.quararex.cloudary.push.update_shelf"));
			
		log("PageShelf", "onCreate,registerReceiver,useTime="+(System.currentTimeMillis()-starttime));

		log("PageShelf","onCreate,useTime="+(System.currentTimeMillis()-starttime));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (instance == this)
		{
			instance = null;
			handler = null;
		}
		
		if ((checkTask != null) && (checkTask.getStatus() != AsyncTask.Status.FINISHED))
		{
			checkTask.cancel(true);
			checkTask = null;
		}
		state.cancelTasks();
		state.clear();
		if(timer !=  null)
		{
			timer.cancel();
			timer = null;
		}
		
		try{
		if (shelfReceiver != null)
		{
			unregisterReceiver(shelfReceiver);
			shelfReceiver = null;
		}}
		catch(Exception e)
		{
			
		}
		try{
		if (pushReceiver != null)
		{
			if (pushReceiver != null)
				unregisterReceiver(this.pushReceiver);
			pushReceiver = null;
		}}
		catch(Exception e)
		{
			
		}
		TaskHelper.cancel(this.pushTask);
	}
	
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		switch (paramInt)
		{
		default:
			break;
		case 4:
			if (this.popup != null)
			{
				this.popup.dismiss();
				this.popup = null;
				return true;
			}
			
			if (this.workspace.getCurrentScreen() == 0)
			{
				leaveCategoryScreen();
				return true;
			}
			
			// Hiding the batch panel also clears the adapter selection and the select-all state,
			// so the next time it opens it starts with nothing selected.
			if (this.batchManageLayout.isShown())
			{
				this.batchManageLayout.setVisibility(View.GONE);
				this.allSelected = false;
				this.selectAllButton.setText(R.string.order_select_all);
				this.adapter.clearSelection(true);
				this.adapter.refresh();
				return true;
			}

			if (closeSearch()) {
				return true;
			}
			
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.common_hint).setMessage(
							shelfReady ? R.string.common_quit
									: R.string.shelf_book_exit)
					.setPositiveButton(R.string.common_confirm, new ExitConfirmListener(this))
					.setNegativeButton(R.string.common_cancel, new ExitCancelListener(this))
					.show();
			return true;
		case 84:
			showSearchBar(true);
			return true;
		case 82:
			if (workspace != null)
			{
				if (workspace.getCurrentScreen() == 0)
				{
					leaveCategoryScreen();
				}
				else 
				{
					closeSearch();
					workspace.setCurrentScreen(0);
				}
			}
			break;
		}
		
		return super.onKeyDown(paramInt,paramKeyEvent);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		this.paused = true;
		
		if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.FINISHED))
		{
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if (this.popup != null)
		{
			this.popup.dismiss();
		}
		
		if (PreinstallConfig.getInstance(context).isPreinstalled() && (wakeLock != null))
		{
			wakeLock.release();
			wakeLock = null;
		}
		
		if (DeviceUtils.getManufacturer(context).equalsIgnoreCase("SHARP") && (wakeLock != null))
		{
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.paused = false;
		
		if (this.adapter != null)
		{
			this.adapter.notifyDataSetChanged();
		}
		
		this.userId = UserAccount.getSdid();
		
		Message message = new Message();
		message.what = 2;
		handler.sendMessage(message);

		if ((this.adapter != null) && (this.adapter.pendingLoginView != null) && (this.adapter.loginRequest != null)
				&& !UserAccount.isLoggedIn())
		{
			this.adapter.loginRequest.cancel();
			this.adapter.pendingLoginView = null;
		}
		if (CloudaryApplication.isRecommendHidden())
		{
				this.newCountView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		String categroyUserid = null;
		switch (requestCode) {
		case 100:
			refreshShelf(true);
			break;
		case 110: {
			if (resultCode == 100) {
				String strCategory = data.getStringExtra("category_name");
				if (strCategory != null) {
					Category category = new Category();
					category.name = strCategory;
					category.type = 2;
					categroyUserid = UserAccount.getSdid() != null ? UserAccount.getSdid() : "guest";
					category.userId = categroyUserid;
					category.udid = CoreBookData.newCategoryUdid();
					ShelfDatabase.getInstance();
					ShelfDatabase.insertCategory(category);
					// New categories go in front of the last four entries. For example, with 10
					// entries the new one lands at index 6 and the former entries 6 to 9 move to 7
					// to 10, so the four trailing entries stay at the end, which the picker in
					// moveSelectedToCategory relies on.
					CoreBookData.categories.add(CoreBookData.categories.size() - 4, category);
					categoryAdapter.notifyDataSetInvalidated();
				}
				Logger.getInstance().debug("PageShelf",
						"onActivityResult() CODE_REQUEST_CREATE----strCategory = "
								+ strCategory);
			}
			break;
		}
		case 120: {
			if (resultCode == 100) {
				String strCategory = data.getStringExtra("category_name");
				if (strCategory != null) {
					// A missing udid extra reads as -1 and leaves every category unchanged;
					// otherwise only the first category with that udid is renamed in memory and in
					// the database.
					int udid = data.getIntExtra("category_udid", -1);
					if (udid != -1) {
						int nSize = CoreBookData.categories.size();
						for (int i = 0; i < nSize; i++) {
							Category category = (Category) CoreBookData.categories.get(i);
							if (category != null && category.udid == udid) {
								category.name = strCategory;
								ShelfDatabase.getInstance();
								ShelfDatabase.updateCategory(category);
								categoryAdapter.notifyDataSetInvalidated();
								break;
							}
						}
					}
				}
				Logger.getInstance().debug("PageShelf",
						"onActivityResult() CODE_REQUEST_RENAME----strCategory = "
								+ strCategory);
			}
			break;
		}
		case 130: {
			if (resultCode == 100) {
				String strCategory = data.getStringExtra("category_name");
				if (strCategory != null) {
					Category category = new Category();
					category.name = strCategory;
					category.type = 2;
					categroyUserid = UserAccount.getSdid() != null ? UserAccount.getSdid() : "guest";
					category.userId = categroyUserid;
					category.udid = CoreBookData.newCategoryUdid();
					ShelfDatabase.getInstance();
					ShelfDatabase.insertCategory(category);
					CoreBookData.categories.add(CoreBookData.categories.size() - 4, category);
					categoryAdapter.notifyDataSetInvalidated();
					// When the udid extra is present the adapter moves by that value; without it
					// every selected book moves to the new category.
					int udid = data.getIntExtra("category_udid", -1);
					if (udid != -1) {
						adapter.moveBookToCategory(udid, category);
					} else {
						moveSelectedToCategory(category);
					}
				}
			}
			break;
		}
		default:
			break;
		}

	}
	
    @Override
    protected void onRestart()
    {
      super.onRestart();
      if (this.dataFetcher != null)
      {
        this.dataFetcher.start();
      }
    }
    
    @Override
    protected void onStop()
    {
      super.onStop();
      if (this.dataFetcher != null)
      {
        this.dataFetcher.stop();
      }
    }
    
	/**
	 * Sends a message with two int arguments and no object; it is dropped when the handler is
	 * null.
	 */
	private static void sendArgsMessage(int paramInt1, int paramInt2, int paramInt3)
	{
		if (handler != null)
		{
			Message localMessage = new Message();
			localMessage.obj = null;
			localMessage.what = paramInt1;
			localMessage.arg1 = paramInt2;
			localMessage.arg2 = paramInt3;
			handler.sendMessage(localMessage);
		}
	}
	
	// Merges the state of already known books into the new list, appends the rest and sorts.
	private static void processResult(ArrayList paramArrayList, HashMap paramHashMap,
			boolean paramBoolean)
	{
		if (paramArrayList != null)
		{
			Logger.getInstance().debug(
					"PageShelf",
					"processResult() begin"
							+ " bookMap.size() = " + paramHashMap.size() + ", bookList.size() = "
							+ paramArrayList.size() + ", bFromDB = "
							+ paramBoolean);
			int size = paramArrayList.size();
			
			for (int index = 0; index < size; index++) {
				BookItem bookNew = (BookItem) paramArrayList.get(index);
				if (bookNew == null)
					continue;
				if (!paramHashMap.containsKey(bookNew.rpidBookId))
					continue;

				BookItem bookOld = (BookItem) paramHashMap.get(bookNew.rpidBookId);
				if (bookOld.unreadChapterCount > 0) {
					bookNew.unreadChapterCount = bookOld.unreadChapterCount;
				}
				if (bookOld.localChapterCount > 0) {
					bookNew.localChapterCount = bookOld.localChapterCount;
				}
				if (bookOld.remoteChapterCount > 0) {
					bookNew.remoteChapterCount = bookOld.remoteChapterCount;
				}
				if (bookOld.syncStatus == 9) {
					bookNew.syncStatus = bookOld.syncStatus;
				}
				if (bookOld.lastReadTime > 0L && paramBoolean) {
					bookNew.lastReadTime = bookOld.lastReadTime;
				}
				if (bookNew.latestChapter == null || bookNew.latestChapter.length() < 5) {
					bookNew.latestChapter = bookOld.latestChapter;
				}
				
				if (bookOld.categoryId > 0)
					bookNew.categoryId = bookOld.categoryId;

				if ((bookOld.bookType == 0) && (bookNew.bookType == 3)) {
					bookNew.bookType = bookOld.bookType;
				}
				paramHashMap.remove(bookNew.rpidBookId);

			}

			for (Map.Entry entry : (Set<Map.Entry>) paramHashMap.entrySet()) {
				paramArrayList.add(paramArrayList.size(), entry.getValue());
			}

			CoreBookData.sortBooks(sortMode, paramArrayList);
		}
	}
	
	/**
	 * Same as sendArgsMessage but with one int argument; also dropped when the handler is null.
	 */
	public static void sendArgMessage(int paramInt1, int paramInt2)
	{
		if (handler != null)
		{
			Message localMessage = new Message();
			localMessage.obj = null;
			localMessage.what = paramInt1;
			localMessage.arg1 = paramInt2;
			handler.sendMessage(localMessage);
		}
	}	
	
	public static void sendObjectMessage(int messageType, Object data)
	{
		if (handler != null)
		{
			Message msg = new Message();
			msg.obj = data;
			msg.what = messageType;
			handler.sendMessage(msg);
		}
	}	
	/**
	 * Sends message 1 with arg1 2 on success, after cancelling the state's tasks when an instance
	 * exists, and arg1 1 on failure.
	 */
	public static void notifySyncResult(boolean result)
	{
		if(handler != null)
		{
			int arg1 = 1;
			if(result == true)
			{
				arg1 = 2;
				if((instance != null && instance.state != null))
					instance.state.cancelTasks();
			}
			sendArgMessage(1, arg1);
		}
	}
	/**
	 * Message 16 with a null object, unlike mergeSyncedBooks and onShelfRefreshed, which send the
	 * merged list with it.
	 */
	public static void notifyShelfChanged()
	{
		sendObjectMessage(16, null);
	}
	
	/**
	 * Runs on a separate thread with type 23, the code processBookUpdate handles by storing the
	 * first number as the local and the second as the remote chapter count; here the first number
	 * is type and the second id.
	 */
	public static void updateLocalChapters(int type,int id,String rpid_bookid)
	{
		new BookUpdateThread(rpid_bookid, type,id , 23,null).start();        
	}
	
	/**
	 * Type 17 stamps the book's open and read times with now, stores pos as its unread count and
	 * posts message 17 with the book id when that id is positive.
	 */
	public static void moveToFirstPos(String bookid, int pos)
	{
		Logger.getInstance().debug("PageShelf","moveToFirstPos rpid_bookid = " + bookid);
		new BookUpdateThread(bookid, pos, 0, 17, null).start();
	}
	/**
	 * Type 35 only updates the read time and posts message 17 with the book id, leaving the unread
	 * counts as they are.
	 */
	public static void moveToFirstPosEx(String bookid)
	{
		Logger.getInstance().debug("PageShelf","moveToFirstPosEx rpid_bookid = " + bookid);
		new BookUpdateThread(bookid, 0, 0, 35, null).start();
	}

	public static void notifyBookStopped(String bookId)
	{
		CloudaryApplication.postBookEvent(10, 0, bookId);
	}
	/**
	 * Level 1 is the platform's partial wake lock, which keeps the CPU running while the screen
	 * may turn off. Nothing happens without a live instance, because the power service is taken
	 * from it.
	 */
	public static void acquireWakeLock()
	{
		if ((wakeLock == null) && (instance != null))
		{
			PowerManager localPowerManager = (PowerManager) instance.getSystemService("power");
			(wakeLock = localPowerManager.newWakeLock(1, "cloudary")).acquire();
		}
	}
  
	public static void releaseWakeLock()
	{
		if (wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	/**
	 * Message 21 carries a string resource id in arg1, as processBookUpdate does after adding a
	 * book back to the shelf.
	 */
	public static void postToast(int paramInt1, int paramInt2)
	{
		sendArgsMessage(21, paramInt1, paramInt2);
	}
	
	/**
	 * Type 25 clears the book's waiting flag, sets its sync status to 0 and starts a download with
	 * the given data, which is null here.
	 */
	public static void startSync(String paramString)
	{
		new BookUpdateThread(paramString, 0, 0, 25, null).start();
	}
	
	public static void startSyncWithData(String paramString, Object paramObject)
	{
		new BookUpdateThread(paramString, 0, 0, 25, paramObject).start();
	}

	public static int getBookIndex(String paramString)
	{
		return CoreBookData.indexOfBook(paramString);
	}
	public static void postBookUpdate(String bookId, int type)
	{
		new BookUpdateThread(bookId, 0, 0, type, null).start();
	}
	/**
	 * Type 34 resumes the download only when the book is not already in one of the busy sync
	 * states.
	 */
	public static void continueSync(String bookId,Object value)
	{
		new BookUpdateThread(bookId, 0, 0, 34, value).start();
	}
	
	/**
	 * Same message 2 that onResume posts; dropped when the handler is null.
	 */
	public static void requestRefresh()
	{
		Message msg = new Message();
		msg.what = 2;
		if (handler != null)
			handler.sendMessage(msg);
	}
	
	/**
	 * Both this and postSyncProgress use message 13; an arg2 of 1 marks completion, while progress
	 * travels in arg1 with arg2 0.
	 */
	public static void postSyncComplete()
	{
		sendArgsMessage(13, 0, 1);
	}
	
	/**
	 * Message 28 with arg1 1 when a toast is wanted and 2 otherwise; onShelfRefreshed uses 2.
	 */
	public static void setRefreshing(boolean needShowToast)
	{
		if(needShowToast)
			sendArgMessage(28,1);
		else
			sendArgMessage(28,2);
	}

    /**
     * Sets shelfReady to the flag first and restores it to true only when offline, since no
     * refresh runs then. Logged-in users are synced through ShelfSync and guests reload local
     * books; both report to refreshCallback, which stays null until onCreate has run.
     */
    public static void refreshShelf(boolean forced)
    {
      shelfReady = forced;
      if (!NetworkUtils.isConnected(CloudaryApplication.getContext()))
      {
        ShelfUtils.showToast(R.string.network_connection_error_please_check_settings);
        shelfReady = true;
      }
      else if (UserAccount.getSdid() != null)
      {
        ShelfSync.sync(refreshCallback);
      }
      else
      {
        CoreBookData.loadLocal(refreshCallback);
      }
    }

	public static void requestReload()
	{
		sendArgMessage(24, 0);
	}
	
	public static void postSyncProgress(int paramInt)
	{
		sendArgsMessage(13, paramInt, 0);
	}
	
	public static void forceRefresh()
	{
		refreshShelf(true);
	}

	/**
	 * Resets pending edits, switches CoreBookData to the chosen category and redraws the title,
	 * the book list and the category list.
	 */
	private void selectCategory(Category category)
	{
		Logger.getInstance().debug("PageShelf", "onClick()  CoreBookData.mCategoryUdid = " + CoreBookData.categoryUdid + ", category.mCategoryUdid = " + category.udid);
		this.categoryEditCount = 0;
		this.manageFinishButton.setText(R.string.shelf_manage_edit);
		CoreBookData.setCategory(category.udid);
		this.titleName.setText(category.name);
		CoreBookData.notifyChanged(0, (ShelfAdapter)null);
		this.adapter.refresh();
		this.categoryAdapter.notifyDataSetInvalidated();
		if (this.workspace != null)
		{
			CloudaryApplication.notifyShelf(0, null);
		}
	}
	/**
	 * The category books are reloaded only after applyCategory has run, and the list is refreshed
	 * only when a specific category is shown rather than category 0; both flags are cleared in
	 * every case.
	 */
	public final void finishCategoryMove()
	{
		if (this.categoryPending)
		{
			CoreBookData.reloadCategoryBooks();
			if (CoreBookData.categoryUdid != 0)
			{
				this.adapter.refresh();
			}
		}
		this.categoryPending = false;
		this.selectionPending = false;
	}
	/**
	 * Collects the names of selected books in adapter order; with none selected only a toast
	 * appears. Button 0 confirms and button 1 cancels, and the count of books is handed to
	 * setupDeleteDialog.
	 */
	public final void showDeleteDialog()
	{
		ArrayList<Map<String, String>> localArrayList = new ArrayList<Map<String,String>>();
		int i = this.adapter.getCount();
		for (int j = 0; j < i; j++)
		{
			BookItem bookItem = this.adapter.getBook(j);
			if ((bookItem == null) || (!bookItem.selected)) {
				continue;
			}

			Map<String, String> bookMap = new HashMap<String, String>();
			bookMap.put("title", bookItem.bookName);
			localArrayList.add(bookMap);
		}

		if (localArrayList.size() == 0)
		{
			Toast.makeText(this, R.string.shelf_selected_null, 0).show();
			return;
		}

		DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(this);
		deleteDialog.setItems(localArrayList);
		ShelfAdapter shelfAdapter = this.adapter;
		ShelfAdapter.setupDeleteDialog(deleteDialog, localArrayList.size());

		deleteDialog.setButton(0, new DeleteConfirmListener(this, deleteDialog));
		deleteDialog.setButton(1, new DeleteCancelListener(this, deleteDialog));
		deleteDialog.setOnDismissListener(new DeleteDismissListener(this));
	}
	/**
	 * Builds a comma-separated quoted id list from the selected books, for example ids x and y'z
	 * give 'x', 'y''z'. With a category given the books move at once and the batch panel closes;
	 * with null a picker lists the categories between the four leading and four trailing entries,
	 * so 10 entries offer indexes 4 and 5.
	 */
	public final void moveSelectedToCategory(Category categroy)
	{
		StringBuilder localStringBuilder = new StringBuilder("");
		int i = CoreBookData.getBookCount();
		for (int j = 0; j < i; j++)
		{
			BookItem localBookItemModel = (BookItem) CoreBookData.getBookAt(j);
			if ((localBookItemModel != null) && (localBookItemModel.selected))
			{
				// Quotes are doubled because the ids end up in an SQL literal list.
				String quotedId = String.valueOf(localBookItemModel.rpidBookId).replace("'", "''");
				if (localStringBuilder.length() == 0)
					localStringBuilder.append("'" + quotedId + "'");
				else
					localStringBuilder.append(", '" + quotedId + "'");
			}
		}
		Logger.getInstance().debug("PageShelf", "onClick()  sbIds = "
				+ localStringBuilder.toString());
		if (localStringBuilder.length() == 0)
		{
			Toast.makeText(this, R.string.shelf_selected_null, 0).show();
			return;
		}
		else if (categroy != null)
		{
			applyCategory(categroy, localStringBuilder.toString());
			finishCategoryMove();
			batchManageLayout.setVisibility(View.GONE);
			allSelected = false;
			selectAllButton.setText(R.string.order_select_all);
			adapter.clearSelection(true);
			return;
		}
		int nSize = CoreBookData.categories.size();
		Logger.getInstance().debug("PageShelf", "onClick()  nSize = " + nSize);

		ArrayList<Map<String, String>> categories = new ArrayList<Map<String, String>>();
		CategoryPickDialog dialog = new CategoryPickDialog(this);
		for (int index = 4; index < nSize - 4; index++) 
		{
			Category cate = (Category) CoreBookData.categories.get(index);
			Map<String, String> item = new HashMap<String, String>();
			item.put("title", cate.name);
			categories.add(item);
		}
		this.selectionPending = false;

		dialog.setItems(categories);
		dialog.setOnItemPickListener(new CategoryPickListener(this, dialog));
		dialog.setOnCancelListener(new CategoryDialogCancelListener(this));
		dialog.setOnConfirmListener(new CategoryConfirmListener(this, localStringBuilder, dialog));
	}
	
	/**
	 * The ids argument must be the quoted list built by moveSelectedToCategory, because it goes
	 * straight to the database call. In-memory books get the new category only where selected, and
	 * the toast shows their count. Re-applying a non-zero current category makes moved books leave
	 * or join the visible list.
	 */
	public final void applyCategory(Category category,String ids)
	{
		categoryPending = true;
		selectionPending = false;
		int i= CoreBookData.getBookCount();
		int count = 0;
		for (int j = 0; j < i; j++)
		{
			BookItem book = (BookItem) CoreBookData.getBookAt(j);
			if ((book != null) && (book.selected))
			{
				book.categoryId = category.udid;
				count++;
			}
		}
		ShelfDatabase.getInstance();
		ShelfDatabase.setBooksCategory(category.userId, ids, category.udid);
		Toast.makeText(this,"" + count + getText(R.string.shelf_txt_category_toast) + category.name, 0).show();
		if(CoreBookData.categoryUdid != 0)
			CoreBookData.setCategory(CoreBookData.categoryUdid);
	}
	
	// Scrolls the list a bit further when the item being expanded sits at its bottom.
	public final void adjustScroll(int startPos, int num)
	{
		// Returns early unless the device setting allows it.
		if (!DeviceUtils.isScrollAdjustEnabled()) 
			return;
		
		int first = shelfList.getFirstVisiblePosition();
		int last = shelfList.getLastVisiblePosition();
		// Example: with visible rows 3 to 9 and num 9, 9 is not below 8, so the check goes on;
		// startPos 9 then gives a 120 ms scroll and startPos 8 a 160 ms one. Any other start row
		// scrolls nothing, and the distance is always 200dp in pixels.
		if (num < last - 1&& last >= first) {
			return;
		}

		byte offsetDip;
		long durationDip;
		if (startPos == last)
		{
			offsetDip = (byte) 200;
			durationDip = 120L;
		} else if (startPos == last - 1) {
			offsetDip = (byte) 200;
			durationDip = 160L;
		} else
		{
			return;
		}
		int i = DeviceUtils.dipToPx(this, 200.0F);
		int j = (int) durationDip;
		handler.postDelayed(new ScrollRunnable(this, i, j), 1L);
	}
	
	/**
	 * Mode 2 marks the book as type 1 and opens adapter position 2 of the category list; mode 3
	 * marks it type 3 and resets the book list. Other modes start a download: on Wi-Fi mode 0 uses
	 * the book's sync data when present and mode 1 starts without data, while off Wi-Fi the book
	 * is marked deferred before its download starts. Read time is set to now and stored first so
	 * the book sorts as most recent.
	 */
	public final void startSyncOneBook(BookItem paramBookItemModel, int paramInt)
	{
		switch (paramInt)
		{
		default:
			break;
		case 2:
			paramBookItemModel.bookType = 1;
			break;
		case 3:
			paramBookItemModel.bookType = 3;
			break;
		}
		Logger.getInstance()
				.debug("PageShelf",
						"MSG_START_SYNC_ONEBOOK  book.mBookName = "
								+ paramBookItemModel.bookName + ", book.mBookType = "
								+ paramBookItemModel.bookType + ", book.mSavePath"
								+ paramBookItemModel.savePath);
		paramBookItemModel.lastReadTime = System.currentTimeMillis();
		ShelfDatabase.getInstance();
		ShelfDatabase.updateReadTime(paramBookItemModel.rpidBookId,
				paramBookItemModel.lastReadTime, false);
		CoreBookData.addBook(paramBookItemModel);
		// Category 0 shows every book, so the new book is also added to the visible category list.
		if (CoreBookData.categoryUdid == 0) {
			CoreBookData.categoryBooks.add(paramBookItemModel);
		}
		Logger.getInstance().debug("PageShelf",
				"MSG_START_SYNC_ONEBOOK  book.mBookName = "
						+ paramBookItemModel.bookName);
		CoreBookData.notifyChanged(0, (ShelfAdapter)null);
		paramBookItemModel.syncStatus = 0;
		paramBookItemModel.syncing = true;
		Object localObject = paramBookItemModel.syncData;
		// Clears any row the adapter had marked as selected before the list is rebuilt.
		ShelfAdapter.selectedPosition = -1;
		switch (paramInt)
		{
		case 2:
			selectCategory((Category) this.categoryAdapter.getItem(2));
			
			break;
		case 3:
			CoreBookData.resetBooks();
			this.adapter.refresh();

			break;
		default:
			this.adapter.refresh();
			if (DeviceUtils.isWifiConnected(this)) {
				ShelfAdapter.resetProgress(paramBookItemModel);
				switch (paramInt)
				{
				case 0:
					if (localObject != null)
					{
						ShelfAdapter.startDownloadWith(paramBookItemModel, localObject);
						break;
					}

					ShelfAdapter.startDownload(paramBookItemModel);
					break;
				case 1:
					ShelfAdapter.startDownloadWith(paramBookItemModel, (Object) null);
				}

			} else {
				paramBookItemModel.deferred = true;
				ShelfAdapter.resetProgress(paramBookItemModel);
				ShelfAdapter.startDownload(paramBookItemModel);
			}

			ShelfUtils.touchBook(paramBookItemModel.rpidBookId);
		}
	}
	View.OnClickListener categoryItemClick = new CategoryItemClickListener(this);
	View.OnClickListener categoryEditClick = new CategoryEditClickListener(this);
	BookDataListener bookDataListener = new ShelfDataListener(this);
	View.OnClickListener categoryRenameClick = new CategoryRenameClickListener(this);
	View.OnClickListener categoryDeleteClick = new CategoryDeleteClickListener(this);
	/**
	 * Cancelled and cleared in onDestroy.
	 */
	Timer timer = null;
	
	/**
	 * Sends book event 13 through the application with the book id.
	 */
	public static void notifyBookFailed(String bookId)
	{
		CloudaryApplication.postBookEvent(13, 0, bookId);
	}

	/**
	 * Undoes what toggleSync set up for a full sync: releases the wake lock, marks the category
	 * list idle, hides the title progress bar and leaves the remaining stop work to
	 * SyncStopThread.
	 */
	final void stopSync()
	{
		if (wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}
		shelfMode = 0;
		categoryAdapter.idle = true;
		categoryAdapter.refresh();
		progressBar.setVisibility(View.GONE);
		new SyncStopThread(this).start();
	}

	/**
	 * Colors the first place where keyword occurs; keyword must be found in text, since its index
	 * is the span start. Flag 33 is the platform value for spans that do not grow at either end.
	 */
	static SpannableString highlight(PageShelf shelf, String text, String keyword)
	{
		int start = text.indexOf(keyword);
		DeviceUtils.dipToPx(shelf.getBaseContext(), 12.0F);
		SpannableString string = new SpannableString(text);
		string.setSpan(new ForegroundColorSpan(OrderTheme.highlightColor), start, keyword.length() + start, 33);
		return string;
	}

	/**
	 * Always releases the wake lock first. Events 10 to 12 and event 13 end a running full sync
	 * (mode 1) through stopSync before the toast; when idle, event 13 also resets the book through
	 * type 1000. Every other event only shows the toast.
	 */
	static void onSyncEvent(PageShelf shelf, int type, int messageId, String bookId)
	{
		if (wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}
		switch (type)
		{
		case 10:
		case 11:
		case 12:
			if (shelf.shelfMode == 1)
			{
				break;
			}
			Toast.makeText(shelf, shelf.getText(messageId), 0).show();
			return;
		case 13:
			switch (shelf.shelfMode)
			{
			case 0:
				if (bookId != null)
				{
					new BookUpdateThread(bookId, 0, 0, 1000, null).start();
				}
				Toast.makeText(shelf, shelf.getText(messageId), 0).show();
				return;
			case 1:
				break;
			default:
				Toast.makeText(shelf, shelf.getText(messageId), 0).show();
				return;
			}
			break;
		default:
			Toast.makeText(shelf, shelf.getText(messageId), 0).show();
			return;
		}
		shelf.stopSync();
		shelf.categoryAdapter.idle = true;
		shelf.categoryAdapter.refresh();
		Toast.makeText(shelf, shelf.getText(messageId), 0).show();
	}

	static void switchCategory(PageShelf shelf, Category category)
	{
		shelf.selectCategory(category);
	}

	static void toggleSearchBar(PageShelf shelf, boolean visible)
	{
		shelf.showSearchBar(visible);
	}

	// Puts the local books in front of the synced ones, dropping synced duplicates.
	static void mergeSyncedBooks(TaskResult result)
	{
		ArrayList localBooks = CoreBookData.getBooks();
		if (localBooks == null || localBooks != null && localBooks.size() == 0)
		{
			ShelfDatabase.getInstance();
			localBooks = ShelfDatabase.getShelfBooks();
		}
		ArrayList syncedBooks = (ArrayList) result.getResult();
		ArrayList localCopy = new ArrayList<>(localBooks);
		if (syncedBooks != null)
		{
			if (localCopy.size() > 0)
			{
				int size = syncedBooks.size();
				HashMap map = ShelfUtils.toBookMap(localCopy);
				for (int i = size - 1; i >= 0; i--)
				{
					BookItem book = (BookItem) syncedBooks.get(i);
					if (book != null)
					{
						if (map.containsKey(book.rpidBookId))
						{
							map.get(book.rpidBookId);
							ShelfDatabase.getInstance();
							ShelfDatabase.updateReadTime(book.rpidBookId, book.lastReadTime, false);
							syncedBooks.remove(i);
						}
						else
						{
							ShelfDatabase.getInstance();
							ShelfDatabase.updateReadTime(book.rpidBookId, System.currentTimeMillis(), false);
						}
					}
				}
				syncedBooks.addAll(0, localCopy);
				map.clear();
			}
			sendObjectMessage(16, syncedBooks);
		}
		localCopy.clear();
	}

	/**
	 * Does nothing without a live instance. Most cases look the book up in the current list and
	 * then in all books, while 17 and 35 use only the current list; a book not found ends the
	 * case. Message 27 redraws one book, and most cases post it only while the adapter is active.
	 */
	static void processBookUpdate(String bookId, int arg1, int arg2, int type, Object data)
	{
		int busy = 1;
		if (instance != null)
		{
			switch (type)
			{
			case 14:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				book.unreadChapterCount = arg1;
				if (book.bookType == 1)
				{
					book.localUnreadCount = arg2;
				}
				Logger.getInstance().debug("PageShelf",
						"MSG_UPDATE_READ_STATUS book.mBookName = " + book.bookName + ", book.mUnReadChapterCount = "
								+ book.unreadChapterCount);
				if (ShelfAdapter.active)
				{
					sendObjectMessage(27, book);
				}
				break;
			}
			case 15:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				// Runs only for books whose status is not 0. Example: arg1 8 and arg2 10 set 8
				// local chapters and 2 new ones; with arg2 at or below 0 no count changes.
				if (book.bookStatus != 0)
				{
					if (arg2 > 0)
					{
						book.localChapterCount = arg1;
						if (arg2 > arg1)
						{
							book.newChapterCount = arg2 - arg1;
						}
					}
					else
					{
						arg1 = 0;
					}
					Logger.getInstance().debug("PageShelf",
							"MSG_UPDATE_NEW_CHAPTER book.mBookName = " + book.bookName + ", nStatusEx = " + arg2
									+ ", book.mChapterCount = " + book.chapterCount + ", book.mBookStatus = " + book.bookStatus
									+ ", nChapterCount = " + arg1);
					sendObjectMessage(27, book);
				}
				break;
			}
			case 17:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book != null)
				{
					Logger.getInstance().info("PageShelf",
							"moveToFirstPos book.mBookName = " + book.bookName + ", book.id = " + book.id);
					book.lastOpenTime = System.currentTimeMillis();
					book.lastReadTime = System.currentTimeMillis();
					book.unreadChapterCount = arg1;
					if (book.bookType == 1)
					{
						book.localUnreadCount = arg1;
					}
					if (book.id > 0)
					{
						sendArgMessage(17, book.id);
					}
				}
				break;
			}
			case 22:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				// Status 9 is also the one processResult keeps when a refresh brings a book in
				// again.
				book.syncStatus = 9;
				if (ShelfAdapter.active)
				{
					sendObjectMessage(27, book);
				}
				break;
			}
			case 23:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				book.localChapterCount = arg1;
				book.remoteChapterCount = arg2;
				if (ShelfAdapter.active)
				{
					sendObjectMessage(27, book);
				}
				break;
			}
			case 25:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				book.waiting = false;
				book.syncStatus = 0;
				if (ShelfAdapter.active)
				{
					sendObjectMessage(27, book);
				}
				ShelfAdapter.startDownloadWith(book, data);
				break;
			}
			case 26:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				book.chapterCount = arg1;
				// The chapter count always changes, but a stored latest chapter of five or more
				// characters is kept, the same rule processResult uses.
				if (book.latestChapter != null && book.latestChapter.length() >= 5)
				{
					break;
				}
				book.latestChapter = (String) data;
				if (ShelfAdapter.active)
				{
					sendObjectMessage(27, book);
				}
				break;
			}
			case 29:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				sendArgMessage(29, book.id);
				break;
			}
			case 31:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				// Adds to the counters instead of replacing them. Example: unread 3, total 50 and
				// arg1 2 give unread 5, total 52 and 2 new; the database is written only when arg1
				// is above zero.
				book.newChapterCount = arg1;
				book.unreadChapterCount += arg1;
				book.chapterCount += arg1;
				if (arg1 > 0)
				{
					ShelfDatabase.getInstance();
					ShelfDatabase.updateChapterCount(book.rpidBookId, book.chapterCount);
					ShelfDatabase.getInstance();
					ShelfDatabase.updateUnreadCount(UserAccount.getSdid(), book.rpidBookId, book.unreadChapterCount);
				}
				Logger.getInstance().debug("PageShelf",
						"MSG_UPDATE_NEW_CHAPTER_BYID book.mBookName = " + book.bookName + ", nStatus = " + arg1
								+ ", book.mChapterCount = " + book.chapterCount + ", book.mUnReadChapterCount = " + book.unreadChapterCount);
				if (ShelfAdapter.active)
				{
					sendObjectMessage(27, book);
				}
				break;
			}
			case 34:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				// Books whose status is 1, 2, 5, 6, 9 or 12 are left alone; any other status is
				// set to 2 before the download resumes, so a second request finds it in a busy
				// state and is ignored.
				switch (book.syncStatus)
				{
				case 1:
				case 2:
				case 5:
				case 6:
				case 9:
				case 12:
					break;
				default:
					busy = 0;
					break;
				}
				if (busy == 0)
				{
					book.waiting = false;
					book.syncStatus = 2;
					ShelfAdapter.resumeDownload(book, data);
				}
				break;
			}
			case 35:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book != null)
				{
					Logger.getInstance().info("PageShelf", "MSG_MOVETO_FIRST_POSEX book.mBookName = " + book.bookName);
					book.lastReadTime = System.currentTimeMillis();
					if (book.id > 0)
					{
						sendArgMessage(17, book.id);
					}
				}
				break;
			}
			case 36:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				ShelfDatabase.getInstance();
				book.readRecord = ShelfDatabase.getReadRecord(UserAccount.getSdid(), book.rpidBookId);
				break;
			}
			case 37:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				ShelfDatabase.getInstance();
				// Recounts local chapters from the database and stores the number only when it is
				// positive.
				book.localChapterCount = ShelfDatabase.countLocalChapters(book.rpidBookId);
				if (book.localChapterCount > 0)
				{
					ShelfDatabase.getInstance();
					ShelfDatabase.updateIntColumn(book.rpidBookId, book.localChapterCount, "local_chapter_count");
				}
				if (ShelfAdapter.active)
				{
					sendObjectMessage(27, book);
				}
				break;
			}
			case 38:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				sendObjectMessage(38, book);
				break;
			}
			case 39:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				// The book is reset to type 0 in category 0 before the download starts. Only if
				// the download starts is the type also written to the database, with quotes
				// doubled inside the literal; otherwise the book goes back to type 3 in memory.
				book.bookType = 0;
				book.syncStatus = 0;
				book.categoryId = 0;
				if (ShelfAdapter.startDownload(book))
				{
					ShelfUtils.touchBook(book.rpidBookId);
					// Quotes are doubled because the id is placed inside an SQL literal.
					String where = "rpid_bookid=='" + String.valueOf(book.rpidBookId).replace("'", "''") + "'";
					ContentValues values = new ContentValues();
					values.put("book_type", Integer.valueOf(0));
					ShelfDatabase.getInstance();
					ShelfDatabase.updateBooks(ShelfTables.BOOKS, values, where);
					sendArgsMessage(21, R.string.bookdetail_add_shelf_success, 0);
					CoreBookData.setCategory(CoreBookData.categoryUdid);
					CoreBookData.notifyChanged(0, (ShelfAdapter) null);
					break;
				}
				book.bookType = 3;
				break;
			}
			case 1000:
			{
				BookItem book = CoreBookData.findBook(bookId);
				if (book == null)
				{
					book = CoreBookData.findBookInAll(bookId);
					if (book == null)
					{
						break;
					}
				}
				// Posts message 27 even when the adapter is not active, unlike most other cases.
				ShelfUtils.resetBook(book);
				book.syncStatus = 0;
				ShelfSync.notifyUpdated();
				sendObjectMessage(27, book);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Passes true so the old read times from the database are kept during the merge.
	 */
	static void processDbResult(ArrayList list, HashMap map)
	{
		processResult(list, map, true);
	}

	/**
	 * The arguments swap places: unread becomes the first number and localUnread the second, which
	 * case 14 stores as unread count and, for type 1 books, local unread count.
	 */
	static void updateReadStatus(int localUnread, int unread, String bookId)
	{
		new BookUpdateThread(bookId, unread, localUnread, 14, null).start();
	}

	/**
	 * Only for a logged-in user and a non-empty result. The current book list is treated as the
	 * new list and the result map as the old books, so positive counters and states from the
	 * result overwrite current values and result books not on the shelf are appended; read times
	 * are not copied. The list is then sent with message 16 and the map cleared.
	 */
	static void onShelfRefreshed(TaskResult result)
	{
		if (UserAccount.getSdid() != null)
		{
			long currentTimeMillis = System.currentTimeMillis();
			Logger.getInstance().debug("PageShelf", "CODE_TASK_BOOKSHELF_REFRESH before nBegin = " + currentTimeMillis);
			HashMap map = (HashMap) result.getResult();
			if (map != null && map.size() != 0)
			{
				ArrayList list = CoreBookData.getBooks();
				processResult(list, map, false);
				sendArgMessage(28, 2);
				sendObjectMessage(16, list);
				Logger.getInstance().debug("PageShelf",
						"CODE_TASK_BOOKSHELF_REFRESH nEnd = " + (System.currentTimeMillis() - currentTimeMillis));
				if (map != null)
				{
					map.clear();
				}
			}
		}
	}

	/**
	 * Type 31 adds count to the new, unread and total chapter numbers of the book.
	 */
	static void updateNewChapterById(String bookId, int count)
	{
		new BookUpdateThread(bookId, count, 0, 31, null).start();
	}

	/**
	 * Returns true so it can be used directly as an event handler result.
	 */
	static boolean markSelectionPending(PageShelf shelf)
	{
		shelf.selectionPending = true;
		return true;
	}

	static int resetCategoryEditCount(PageShelf shelf)
	{
		shelf.categoryEditCount = 0;
		return 0;
	}

	// Starts a full shelf sync when idle, stops it when one is running.
	static void toggleSync(PageShelf shelf)
	{
		switch (shelf.shelfMode)
		{
		case 0:
		{
			CloudaryApplication.getInstance();
			if (CloudaryApplication.isPushEnabled())
			{
				PushService.start(shelf);
			}
			if (CoreBookData.allBooks.size() == 0)
			{
				Toast.makeText(shelf, shelf.getText(R.string.not_book_in_shelf), 0).show();
				break;
			}
			if (!NetworkUtils.isConnected(CloudaryApplication.getContext()))
			{
				ShelfUtils.showToast(R.string.network_connection_error_please_check_settings);
				break;
			}
			if (!CloudaryApplication.isSdcardReady())
			{
				shelf.showMessage(shelf.getString(R.string.common_sdcard_error));
				break;
			}
			if (manageEnabled)
			{
				if (!shelfReady)
				{
					ShelfUtils.showToast(R.string.shelf_loading);
					break;
				}
				if (!DeviceUtils.isWifiConnected(shelf))
				{
					SyncModeDialog modeDialog = new SyncModeDialog(shelf);
					modeDialog.setOption(0, new SyncNowListener(shelf, modeDialog));
					modeDialog.setOption(1, new SyncWifiOnlyListener(shelf, modeDialog));
					modeDialog.setOption(2, new SyncCancelListener(shelf, modeDialog));
					break;
				}
				shelf.shelfMode = 1;
				shelf.categoryAdapter.idle = false;
				shelf.categoryAdapter.refresh();
				shelf.progressBar.setVisibility(View.VISIBLE);
				CoreBookData.prepareSync();
				ShelfSync.syncAll(refreshCallback);
				refreshShelf(true);
			}
			break;
		}
		case 1:
			shelf.stopSync();
			break;
		default:
			break;
		}
		shelf.categoryAdapter.idle = shelf.shelfMode == 0;
		shelf.categoryAdapter.refresh();
	}

	/**
	 * The dialog is shown first and its three items, by author, by name and by read time, are
	 * filled in afterwards.
	 */
	static void showOrderDialog(PageShelf shelf)
	{
		OrderDialog orderDialog = new OrderDialog(shelf);
		orderDialog.clearItems();
		orderDialog.show();
		orderDialog.setItemText(0, shelf.getText(R.string.shelf_order_by_author));
		orderDialog.setItemListener(0, null, new OrderByAuthorListener(shelf, orderDialog));
		orderDialog.setItemText(1, shelf.getText(R.string.shelf_order_by_bookname));
		orderDialog.setItemListener(1, null, new OrderByNameListener(shelf, orderDialog));
		orderDialog.setItemText(2, shelf.getText(R.string.shelf_order_by_readtime));
		orderDialog.setItemListener(2, null, new OrderByReadTimeListener(shelf, orderDialog));
	}

	/**
	 * Always dismisses the current progress and shows the updating one again only while the shelf
	 * is loading and the activity is not finishing.
	 */
	static void showUpdatingProgress(PageShelf shelf)
	{
		shelf.dismissProgress();
		if (!shelfReady && !shelf.isFinishing())
		{
			shelf.showProgress(shelf.getString(R.string.shelf_shelf_updating), null);
		}
	}

	static void doNothing()
	{
	}

	/**
	 * Shows the tips only when the helper says they are due, with a callback bound to this
	 * activity.
	 */
	static void showTips(PageShelf shelf)
	{
		if (TipsHelper.shouldShowTips())
		{
			TipsHelper.showTips(shelf.context, shelf, new TipsCallback(shelf));
		}
	}

	// Cancels the event for the views when the gesture detector has consumed it.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Child views then receive ACTION_CANCEL instead, ending any press they were tracking.
		if (gestureDetector.onTouchEvent(event))
		{
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		boolean handled = false;
		try
		{
			// Any exception thrown while views handle the event is swallowed, and the event then
			// counts as not handled.
			handled = super.dispatchTouchEvent(event);
		}
		catch (Exception e)
		{
		}
		return handled;
	}

}
