/*
 * Runs the bookshelf screen: it lists shelf entries through ShelfAdapter, fills them with
 * ShelfLoadTask, and switches the title-bar login and user-info buttons by login state. onCreate
 * builds the views, starts one load, may start NetService, and registers the nobook and exit
 * broadcast receivers, which onDestroy unregisters. onResume and onPause pair the ShelfProvider
 * content observer and the static instance reference. Every resume except the first reloads the
 * list, because onCreate has already loaded it. Static accessors let helper objects that hold this
 * activity reach its progress bar, adapter and reload flag.
 */
package com.quararex.cloudary.shelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.PageSearch;
import com.quararex.cloudary.PageUserInfo;
import com.quararex.cloudary.R;
import com.quararex.cloudary.service.NetService;

import unnamed.AppUtils;
import unnamed.ExitReceiver;
import unnamed.LoginClickListener;
import com.quararex.cloudary.basetype.UserAccount;
import unnamed.MoreAppClickListener;
import unnamed.NoBookReceiver;
import unnamed.PageTracker;
import unnamed.ShelfAdapter;
import unnamed.ShelfContentObserver;
import unnamed.ShelfLoadTask;
import unnamed.ShelfProvider;
import unnamed.UserInfoClickListener;

/**
 * 我的书架页面
 */
public class PageMyShelf extends android.app.Activity {
    
    /**
     * 书架列表
     */
    private ListView lstView;
    
    /**
     * 进度条对象
     */
    private ProgressBar progressBar;
    
    /**
     * 退出按钮广播接收器
     */
    private BroadcastReceiver mExitRev = new ExitReceiver(this);
    
    /**
     * 无书广播接收器
     */
    private BroadcastReceiver mNoBookRev = new NoBookReceiver(this);
    
    /** 记录是否第一次恢复，第一次恢复将不执行重新加载列表 */
    private boolean isFirstResume = true;
    
    /**
     * Registered in onResume and unregistered in onPause, so shelf changes are observed only while
     * the page is in the foreground. The Handler is bound to the main thread, where activities are
     * constructed.
     */
    private ShelfContentObserver mObserver = new ShelfContentObserver(this, new Handler());
    
    private ShelfAdapter mAdapter;
    
    /**
     * Points at the resumed page: set in onResume and cleared in onPause, so it is null while the
     * page is paused or not yet resumed.
     */
    private static PageMyShelf instance = null;
    
    private ImageButton loginButton;
    private ImageButton userInfoButton;
    private ImageView navImage;
    private NotificationManager nManager;

    /**
     * Starts true and is read and written only through the static isNeedLoadShelf and
     * setNeedLoadShelf accessors.
     */
    private boolean needLoadShelf = true;
    private boolean isNeedBackup = false;
    private SharedPreferences spPrefs;
    /**
     * 根据登录状态切换标题栏按钮
     */

    private void doChange() {
    	// Both buttons are hidden first so that exactly one is visible afterwards. This runs on
    	// create and on every resume, so coming back from the login or user-info page shows the
    	// current state.
    	loginButton.setVisibility(View.GONE);
    	userInfoButton.setVisibility(View.GONE);
    	
        
        if(!UserAccount.isLoggedIn()){
            loginButton.setVisibility(View.VISIBLE);
        	loginButton.setOnClickListener(new LoginClickListener(this));    		
    	} 
    	else{
       	    userInfoButton.setVisibility(View.VISIBLE);
       	    userInfoButton.setOnClickListener(new UserInfoClickListener(this));
        }
    }
    
    /**
     * INVISIBLE keeps the bar's layout space, whereas removeProgressBar uses GONE and lets the
     * list take that space.
     */
    public static void hideProgressBar(PageMyShelf shelf) {
        shelf.progressBar.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Returns the value passed in, not the previous value.
     */
    public static boolean setNeedLoadShelf(PageMyShelf shelf, boolean value) {
        shelf.needLoadShelf = value;
        return value;
    }
    
    public static ShelfAdapter getAdapter(PageMyShelf shelf) {
        return shelf.mAdapter;
    }
    
    public static void removeProgressBar(PageMyShelf shelf) {
        shelf.progressBar.setVisibility(View.GONE);
    }
    
    public static boolean isNeedLoadShelf(PageMyShelf shelf) {
        return shelf.needLoadShelf;
    }
    
	public PageMyShelf()
	{
	    
	}
	
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_myshelf);

        ImageButton moreAppButton = (ImageButton) findViewById(R.id.title_bar_more_app);
        moreAppButton.setVisibility(View.VISIBLE);
        moreAppButton.setOnClickListener(new MoreAppClickListener(this));
        
        nManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes this app's notification with id 0 when the shelf opens; it does nothing if no
        // such notification is posted.
        nManager.cancel(0);
        
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        lstView = (ListView) findViewById(R.id.my_shelf_listview);
        lstView.setDivider(new ColorDrawable(0xffe3e2e3));
        lstView.setDividerHeight(1);
        navImage = (ImageView)findViewById(R.id.nav_img);
        navImage.setVisibility(View.VISIBLE);
        loginButton = (ImageButton) findViewById(R.id.title_bar_login_btn);
        userInfoButton = (ImageButton) findViewById(R.id.title_bar_userinfo_btn);
        // Needs loginButton and userInfoButton to be looked up just above; calling it earlier
        // would throw NullPointerException.
        doChange();
        mAdapter = new ShelfAdapter(this);
        // The adapter is attached before ShelfLoadTask runs. The task receives this activity, from
        // which getAdapter returns this same adapter.
        lstView.setAdapter(mAdapter);
        
        AppUtils.runAppCallback();
        
        // This is the first load; isFirstResume stops the onResume that follows from starting a
        // second one.
        new ShelfLoadTask(this).execute();
        
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(this.getPackageName(), NetService.class.getName());
        spPrefs = CloudaryApplication.getDefaultPrefs();
        // The service starts only when CloudaryApplication.dbBackedUp is false. It uses op 10 if the stored
        // sync flag is true, otherwise op 7; the flag defaults to false, so a first run sends 7.
        if (!CloudaryApplication.dbBackedUp)
        {
        	if(spPrefs.getBoolean("issyncsuccess", false))
        		serviceIntent.putExtra("service_op", 10);
        	else
        		serviceIntent.putExtra("service_op", 7);
			startService(serviceIntent);
        }
        
        // 注册 退出 和 更改当前任务列表
        IntentFilter noBookFilter = new IntentFilter(
                "com.android.cloudary.nobook");
        // Both receivers stay registered from here until onDestroy, across pause and resume, so
        // nobook and exit broadcasts reach this page even while it is in the background.
        registerReceiver(mNoBookRev, noBookFilter);

        IntentFilter exitFilter = new IntentFilter(
                "com.android.cloudary.exit");
        registerReceiver(mExitRev, exitFilter);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // The arguments are group, item id, order and title. The ids 7, 3, 4 and 2 must match the
        // cases in onOptionsItemSelected, and the order values place search first and exit last.
        menu.add(0, 7, 1, R.string.menu_cloudary_search).setIcon(R.drawable.icon_menu_serach);
        menu.add(0, 3, 2, R.string.menu_user_count).setIcon(R.drawable.icon_menu_usercount);
        menu.add(0, 4, 3, R.string.menu_about).setIcon(R.drawable.icon_menu_about);
        menu.add(0, 2, 4, R.string.menu_exit).setIcon(R.drawable.icon_menu_exit);
        
        return true;
    }
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();

        // Must mirror the two registerReceiver calls in onCreate; unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        unregisterReceiver(mExitRev);
        unregisterReceiver(mNoBookRev);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {               
        // Back is always consumed and opens a confirm dialog; returning true stops the default
        // finish. The message depends on CloudaryApplication.dbBackedUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	SharedPreferences pref = CloudaryApplication.getDefaultPrefs();
        	
            new AlertDialog.Builder(this).setTitle(R.string.common_hint).setMessage(
                    (CloudaryApplication.dbBackedUp) ? R.string.common_backup_quit
                            : R.string.common_quit).setPositiveButton(
                    R.string.common_confirm, new ExitAppClickListener(this)).setNegativeButton(
                    R.string.common_cancel, new DismissDialogListener()).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 4:
                AppUtils.showMessageDialog(this, getString(R.string.string_public_right), getString(R.string.string_public_right_content));
                break;
            case 3:
                // The account item opens the login page when no user is logged in and the
                // user-info page otherwise, the same choice doChange makes for the title bar.
                if(!UserAccount.isLoggedIn()) {
                    Intent intent = new Intent(PageMyShelf.this, PageLogin.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PageMyShelf.this, PageUserInfo.class);
                    startActivity(intent);
                }
                break;
            case 2:
                AppUtils.exitApp(this);
                break;
            case 7:
                Intent intent = new Intent(this, PageSearch.class);
                this.startActivity(intent);
                break;
            default:
                // Unknown ids go to the framework; every handled id returns true below to mark the
                // selection as consumed.
                return super.onOptionsItemSelected(item);
        }
        
        return true;
    }
    
    @Override
    protected void onPause() {
        
        super.onPause();
        PageTracker.onPause(this);
        // Undoes the registration made in onResume; the reload done by the next onResume covers
        // any change missed while paused.
        getContentResolver().unregisterContentObserver(mObserver);
        instance = null;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
        doChange();

        // notifyForDescendants is true, so changes to any URI under ShelfProvider.CONTENT_URI also
        // reach mObserver.
        getContentResolver().registerContentObserver(
                ShelfProvider.CONTENT_URI, 
                true, 
                mObserver);
        
        instance = this;
        
        // The first resume directly follows onCreate, which has already started a ShelfLoadTask.
        // Only later resumes, such as returning from another page, reload the list.
        if(isFirstResume) {
            isFirstResume = false;
        } else {
            new ShelfLoadTask(this).execute();
        }
    }
}
