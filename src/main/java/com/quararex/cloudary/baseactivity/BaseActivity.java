/*
 * Base screen class giving subclasses a shared title bar, progress bar, MENU-key popup, empty-page
 * views and helpers that start the reader, login, about and guide screens. onCreate must run
 * first: it fetches the CloudaryApplication, creates the ActivityHelper presenter that most
 * helpers delegate to, records the screen size for the popup and registers a receiver on this
 * activity for the "cloudary" action until onDestroy. A second receiver is registered on the
 * application context in onResume and removed in onPause, so it listens only while the screen is
 * resumed. The send*Broadcast methods emit that same action with an action_notify_type code in the
 * extras, and empty protected methods such as onOrderStart, onTabChanged and onNotify are hooks
 * for subclasses.
 */
package com.quararex.cloudary.baseactivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageAbout;
import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.PageShelfTabHost;
import com.quararex.cloudary.PageUserGuide;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.order.OrderStartInfoParcelable;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.widget.EmptyViewHelper;
import com.quararex.cloudary.widget.PopMenuItem;
import com.quararex.cloudary.widget.OptionsMenuPopup;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.CacheStates;
import unnamed.CallbackHandler;
import unnamed.ResourceManager;

public class BaseActivity extends FragmentActivity implements TabNavigator{
    
    /**
     * Registered on the application context, not the activity; onPause sets it to null and
     * onResume builds a new one.
     */
    private BroadcastReceiver resumeReceiver = new ActivityStatusReceiver(this);
    /**
     * Registered on this activity from onCreate until onDestroy.
     */
    private BroadcastReceiver createReceiver = new ActivityTaskReceiver(this);
    /**
     * Handed to OptionsMenuPopup by initPopupMenu.
     */
    public Handler handler = new ActivityMenuHandler(this);
    
    private ActivityHelper presenter;
    
    protected TextView titleText;
    protected TextView leftTitleView;
    private View leftLayout;
    protected ResourceManager appState;
    public CloudaryApplication application;
    /**
     * Display size in pixels, captured once in onCreate and passed to OptionsMenuPopup.
     */
    private int screenWidth;
    private int screenHeight;

    private OptionsMenuPopup popupMenu;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the subclass calls setContentView, since Android throws if a window
        // feature is requested after content is set; subclasses therefore set content only after
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Requires the manifest application class to be CloudaryApplication; any other class makes
        // this cast throw.
        this.application = (CloudaryApplication) getApplicationContext();
        this.presenter = new ActivityHelper(application);
        this.presenter.setEnabled(true);
        this.presenter.logActivityCreate(this);
        
        // Intents from the send*Broadcast methods carry no category, and an intent without
        // categories passes a filter's category test, so they reach this receiver.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("cloudary");
        mFilter.addCategory(Intent.CATEGORY_DEFAULT);
        this.registerReceiver(createReceiver, mFilter);
        this.appState = ResourceManager.getInstance();
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        activity=this;
    }

    private ProgressBar progressBar;
    private View emptyLayout;
    protected EmptyViewHelper emptyPage;
    Activity activity;
    Dialog dialog;
    
    
    /**
	 * 隐藏进度条
	 */
	public final void hideProgress() {
		progressBar = (ProgressBar) findViewById(R.id.common_titlebar_progressbar);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示进度条
	 */
	public final void showProgress() {
		progressBar = (ProgressBar) findViewById(R.id.common_titlebar_progressbar);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
    
	
    /**
     * 标题处理：初始化标题栏
     */
    protected final void initTitleBar() {
        // titleText is used without a null check, so the current layout must contain
        // common_titlebar_name before this is called.
        progressBar = (ProgressBar) findViewById(R.id.common_titlebar_progressbar);
        titleText = (TextView) findViewById(R.id.common_titlebar_name);
        titleText.setText(R.string.app_name);
        leftTitleView = (TextView) findViewById(R.id.common_titlebar_left);
        leftLayout = findViewById(R.id.common_titlebar_left_layout);
        // 默认显示的是返回书架
        setBackMode(false);
    }
    /**
     * 设置返回按钮
     * 
     * @param isFixed true 默认返回 false 返回书架
     */
    protected final void setBackMode(boolean isFixed) {
        // Lazy set-up: initTitleBar finds the views and applies the shelf mode, then the requested
        // mode below overrides it.
        if (leftTitleView == null) {
            initTitleBar();
        }
        // true shows the back icon with no text and a BackClickListener; false shows the shelf
        // label and a CloseClickListener.
        if (isFixed) {
            leftTitleView.setBackgroundResource(R.drawable.ic_back);

            leftTitleView.setText("");
            leftLayout.setOnClickListener(new BackClickListener(this));

        } else {
            leftTitleView.setText(R.string.common_shelf);
            leftLayout.setOnClickListener(new CloseClickListener(this));
        }
    }
    /**
	 * 更改标题
	 * 
	 * @param rsTitle String
	 */
	public final void setTitle(String rsTitle) {
		titleText = (TextView) findViewById(R.id.common_titlebar_name);
		if (titleText != null) {
			titleText.setText(rsTitle);
		}
	}
    /**
     * 标题处理：缩小标题
     */
    protected final void setSmallTitle() {
        titleText = (TextView) findViewById(R.id.common_titlebar_name);
        if (titleText != null) {
            // setTextSize(float) is in scaled pixels, so the title becomes 18sp.
            titleText.setTextSize(18);
        }
    }
    /**
	 * 隐藏title bar上的返回键
	 */
	protected final void hideLeftLayout() {
		leftLayout = findViewById(R.id.common_titlebar_left_layout);
		if (leftLayout != null) {
			leftLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 标题处理：自适应小屏幕-缩小标题
	 */
	protected final void adjustTitleForSmallScreen() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A 320x480 screen gives 320 and shrinks the title; a 480-pixel-wide screen leaves it
		// unchanged.
		boolean isSmallScreen = dm.widthPixels <= 320;

		if (isSmallScreen) {
			titleText = (TextView) findViewById(R.id.common_titlebar_name);
			if (titleText != null) {
				titleText.setTextSize(18);
			}
		}
	}
    
    /**
    *  有新的订单
    */
   protected void onOrderStart(boolean status, String bookIdStr, OrderStartInfoParcelable orderInfo) {

   }

   /**
    * These empty methods do nothing in the base class; any behaviour comes from subclass
    * overrides.
    */
   protected void onTabChanged(int index) {
   }

   protected void onHook() {

   }
   protected void onHookQ() {

   }
   protected void onHookF() {

   }

    
    /**
     * 发送广播
     */
    public final void sendOrderBroadcast(OrderStartInfoParcelable info) {
        // Type code 1000 marks an order broadcast; 1001 and 1003 below mark download and refresh.
        // All use action "cloudary", matching the filters registered in onCreate and onResume,
        // this screen's own receivers included.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("order_extras_parcelable", info);
        bundle.putInt("action_notify_type", 1000);
        intent.putExtras(bundle);
        intent.setAction("cloudary");
        this.sendBroadcast(intent);
    }
    
    public final void sendDownloadBroadcast(int source) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("action_notify_type", 1001);
        // Only the download broadcast carries a source extra.
        bundle.putInt("source", source);
        intent.putExtras(bundle);
        intent.setAction("cloudary");
        this.sendBroadcast(intent);
    }
    
    /**
     * 发送更新
     */
    public final void sendRefreshBroadcast() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("action_notify_type", 1003);
        intent.putExtras(bundle);
        intent.setAction("cloudary");
        this.sendBroadcast(intent);
    }
    
    protected void onNotify(String source, int type) {

    }
    
    @Override
    protected void onStart() {// 当Activity对用户可见时调用
        super.onStart();
    }
    
    @Override
    protected void onPause() {// 系统准备启动或者恢复另一个Activity时调用
        super.onPause();
        // A dialog still showing is cancelled so it does not stay up over the paused screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets onPause go on to presenter.reset.
        try {
            if (resumeReceiver != null) {
                application.unregisterReceiver(resumeReceiver);
                // Nulling it makes onResume build and register a fresh receiver.
                resumeReceiver = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        presenter.reset();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("cloudary");
        mFilter.addCategory(Intent.CATEGORY_DEFAULT);
        if (resumeReceiver == null) {
            resumeReceiver = new ActivityStatusReceiver(this);
        }
        // Each resume registers once; the unregister in onPause keeps registrations from piling
        // up.
        application.registerReceiver(resumeReceiver, mFilter);
        presenter.clearState();
    }
    
    
    @Override
    protected void onRestart() {// 当Activity从后台调回前台时调用
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Caught for the same reason as in onPause, so presenter.releaseActivity still runs.
            this.unregisterReceiver(createReceiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        presenter.releaseActivity(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * 产生一个菜单时调用此方法
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
    }
    /**
     * 点击了某个菜单时调用
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }//方法：创建选项菜单
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * 选择了某个菜单时调用
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    
    
    
    public final void log(String tag, String msg) {
        presenter.log(tag, msg);
    }
    
    public final void saveValue(String resId) {
        // Shows resId as a toast through the presenter; nothing is stored.
        presenter.showToast(resId);
    }
    /**
     * 网络是否正常
     * 
     * @return true : success.
     */
    public final boolean isLoggedIn() {
        // Returns the presenter's network-availability check, not a login state.
        return presenter.isNetworkAvailable();
    }
    public final boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }
    
    /**
     * Starts clz from the passed activity, which need not be this one.
     */
    public final void startPage(Activity activity, Class<?> clz) {
        Intent intent = new Intent();
        intent.setClass(activity, clz);
        activity.startActivity(intent);
    }
    
    
    public final void bindActivity(Activity activity){
    	// Hides the soft keyboard for the given activity through the presenter.
    	presenter.hideKeyboard(activity);
    }
    public final void bindEditText(EditText editText){
    	presenter.hideSoftInput(editText);
    }
    public final boolean checkVip(){
    	return UserAccount.isVip();
    }
    public final void unbindActivity(Activity activity){
    	// Opens the home screen from the given activity through the presenter.
    	presenter.openHome(activity);
    }
    
    /**
     * @see TabNavigator#openTab(Activity, int, int)
     */
    @Override
    public final void openTab(Activity activity, int count, int index) {
        presenter.openTab(activity, count, index);
    }
    
    
    public final void gotoAbout(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PageAbout.class);
        // NEW_TASK is set here and in gotoLogin but not in gotoLoginPage, which starts the login
        // page in the caller's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    public final void gotoLoginPage(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PageLogin.class);
        activity.startActivity(intent);
    }
    /**
     * 初始化popupmenu
     */
    protected final void initPopupMenu() {
        // The three arrays are read by the same index, so they must keep equal lengths; the popup
        // gets the item count, 2 here.
        String[] MENU_TEXTS = new String[] { getString(R.string.common_refresh), getString(R.string.menu_about) };
        int[] MENU_IMAGES = new int[] { R.drawable.ic_shelf_sync, R.drawable.ic_book_about };
        int[] MENU_IDS = new int[] { R.id.popup_options_menu_item_refresh_id, R.id.popup_options_menu_item_about_id };
        ArrayList<PopMenuItem> menuItems = new ArrayList<PopMenuItem>();
        for (int i = 0; i < MENU_TEXTS.length; i++) {
            PopMenuItem item = new PopMenuItem();
            item.title = MENU_TEXTS[i];
            item.iconResId = MENU_IMAGES[i];
            item.itemId = MENU_IDS[i];
            menuItems.add(item);
        }
        popupMenu = new OptionsMenuPopup(application, screenWidth, screenHeight, handler, menuItems, MENU_TEXTS.length);
        popupMenu = popupMenu;
    }
    /**
     * MENU KEY的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
			// MENU is consumed even when no popup was built, so super never sees it; every other
			// key falls through to super.
			switch (keyCode) {
		        case KeyEvent.KEYCODE_MENU:
		            //KEYCODE_MENU
		            if(popupMenu!=null){
		                popupMenu.showAtBottom(getWindow().getDecorView());
		            }
		            return true;
			}
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * MENU item的处理
     * 
     * @param item
     */
    protected final boolean handlePopupItem(PopMenuItem item) {
        // Only the refresh item can return true, and only when isRefreshEnabled does; the base
        // returns false, so without an override every item yields false.
        switch (item.itemId) {
        case R.id.popup_options_menu_item_refresh_id:
            if (isRefreshEnabled()) {
                return true;
            }
            break;
        }
        return false;
    }
    protected boolean isRefreshEnabled() {
        return false;
    }

    
    public final String getUserName() {
        return UserAccount.getLoginName();
    }
    public final void onResumeHook() {
    }
    
    /**
     * 打开登录页面
     */
    public final void gotoLogin(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PageLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    /**
     * 注销退出
     */
    public final void logout(Activity activity) {
        ActivityHelper.logoutAndViewHome(activity);
    }
    public final void logoutAndExit(Activity activity) {
        ActivityHelper.logoutAndViewShelf(activity);
    }
    
    public final void startReadBook(String rpId, OrderStartInfoParcelable orderInfo) {
        // Zero chapters for rpId shows the downloading toast and starts nothing. Otherwise an
        // empty rpId does nothing, and a non-empty one opens the reader, adding KEY_NOT_IN_DB when
        // ReaderSettings has no entry for the current sdid, then finishes this screen.
        if (ShelfBookDao.countChapters(rpId) == 0) {// 已购买还没下载下来
            String msg = getString(R.string.order_finish_start_read_is_downloading_now);
            presenter.showToast(msg);
        } else {
            if (!TextUtils.isEmpty(rpId)) {
                ReaderSettings.getInstance();
                if (ReaderSettings.findBook(UserAccount.getSdid(), rpId) != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, BookReaderActivity.class);
                    intent.putExtra("rpid_bookid", rpId);
                    // orderInfo must be non-null on both launch paths.
                    intent.putExtra("bookname", orderInfo.getBookId());
                    intent.putExtra("authorname", orderInfo.getAuthor());
                    intent.putExtra("bookstatus", orderInfo.getChapterCount());
                    // CLEAR_TOP clears anything above an existing reader in the task, and finish()
                    // removes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // 本地数据库中没有这本书
                    Intent intent = new Intent();
                    intent.setClass(application, BookReaderActivity.class);
                    intent.putExtra("bookname", orderInfo.getBookId());
                    intent.putExtra(CacheStates.KEY_NOT_IN_DB, true);
                    intent.putExtra("authorname", orderInfo.getAuthor());
                    intent.putExtra("bookstatus", orderInfo.getChapterCount());
                    intent.putExtra("rpid_bookid", rpId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
    
    public final void startReadChapter(String rpId, OrderStartInfoParcelable orderInfo, String chapterId) {
        // Same download check as startReadBook, but without the ReaderSettings lookup, so
        // KEY_NOT_IN_DB is never set here.
        if (ShelfBookDao.countChapters(rpId) == 0) {// 已购买还没下载下来
            String msg = getString(R.string.order_finish_start_read_is_downloading_now);
            presenter.showToast(msg);
        } else {
            if (!TextUtils.isEmpty(rpId)) {
                Intent intent = new Intent();
                intent.setClass(this, BookReaderActivity.class);
                intent.putExtra("rpid_bookid", rpId);
                intent.putExtra("bookname", orderInfo.getBookId());
                intent.putExtra("authorname", orderInfo.getAuthor());
                intent.putExtra("bookstatus", orderInfo.getChapterCount());
                // Integer.valueOf throws NumberFormatException for a null or non-numeric
                // chapterId; "12" becomes 12.
                intent.putExtra("chapter_id", Integer.valueOf(chapterId).intValue());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * True when the main tab host already runs in the front task, so a second start only closes
     * the splash screen.
     */
    public static boolean isShelfActive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent one.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo task = tasks.get(0);
        String shelf = PageShelfTabHost.class.getName();
        // Either the task's root or its top activity being PageShelfTabHost is enough; null
        // component names are skipped.
        return (task.baseActivity != null && shelf.equals(task.baseActivity.getClassName()))
                || (task.topActivity != null && shelf.equals(task.topActivity.getClassName()));
    }

    // 启动帮助页面,来自主动打开
    public static void gotoUserGuide(Activity activity) {
        Intent intent = new Intent(activity, PageUserGuide.class);
        // 101 marks a guide the user opened; showUserGuideIfNeeded passes 100 for the launch path.
        intent.putExtra("from", 101);
        activity.startActivity(intent);
    }

    // 来自启动
    public static boolean showUserGuideIfNeeded(Activity activity) {
        CloudaryApplication.getInstance();
        // The return value tells the caller whether the guide was started.
        if (AppPrefs.getInstance().shouldShowUserGuard()) {
            Intent intent = new Intent(activity, PageUserGuide.class);
            intent.putExtra("from", 100);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
    
    public void showDataTip(String message, CallbackHandler onClickHandler, int type) {
        // The helper is built lazily on android.R.id.empty; if its constructor throws, emptyPage
        // stays null, this call does nothing and the next call tries again. The other show methods
        // below share the same helper and pattern.
        if (emptyPage == null) {
            emptyLayout = findViewById(android.R.id.empty);
            try {
                emptyPage = new EmptyViewHelper(emptyLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (emptyPage != null) {
            emptyPage.showTip(message, onClickHandler, type);
        }
    }
    
    public void showDataMessage(String message, CallbackHandler onClickHandler){
    	if (emptyPage == null) {
            emptyLayout = findViewById(android.R.id.empty);
            try {
                emptyPage = new EmptyViewHelper(emptyLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (emptyPage != null) {
            emptyPage.showMessage(message, onClickHandler);
        }
    }
    
    public void showEmpty() {
        if (emptyPage == null) {
            emptyLayout = findViewById(android.R.id.empty);
            try {
                emptyPage = new EmptyViewHelper(emptyLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (emptyPage != null) {
            emptyPage.showEmpty();
        }
    }
    public void showEmptyError() {
        if (emptyPage == null) {
            emptyLayout = findViewById(android.R.id.empty);
            try {
                emptyPage = new EmptyViewHelper(emptyLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (emptyPage != null) {
            emptyPage.showEmptyError();
        }
    }
    /**
	 * 显示加载中的空页面
	 */
	public final void showEmptyLoading() {

		if (emptyPage == null) {
			emptyLayout = findViewById(android.R.id.empty);
			try {
				emptyPage = new EmptyViewHelper(emptyLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (emptyPage != null) {
			emptyPage.showEmptyLoading();
		}
	}
	/**
	 * 列表为空时，根据是否有异常显示错误提示或无数据提示
	 */
	protected void handleListResult(ArrayList result, Exception e, CallbackHandler callbackHandler) {
	    // Nothing is shown for a non-empty result even when e is set. E.g. null with an exception
	    // gives the network error text with type 1; an empty list without an exception gives the
	    // no-data tip with type 2.
	    boolean isEmpty = result == null || result.size() == 0;
	    if (isEmpty && e != null) {
	        showDataTip(ErrorToastUtil.getNetworkErrorMessage(application, e),
	                callbackHandler, 1);
	    } else if (isEmpty && e == null) {
	        showDataTip(getString(R.string.common_no_data_tip),
	                callbackHandler, 2);
	    }
	    
	}
    
}
