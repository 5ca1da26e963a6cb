/*
 * Tabbed book page combining a ViewPager of BookInfoPagerAdapter fragments, a TabBarView
 * indicator, a player controller view and a title bar. Two receivers listen for the action
 * "cloudary": playerReceiver from onCreate to onDestroy, and resumeReceiver only between onResume
 * and onPause. Book actions and resets are passed to the adapter's fragments, and page selections
 * go to its settings fragment. For special-type books, the back key opens an add-to-shelf dialog,
 * which is kept in a field so that onPause can cancel it.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.fragment.PositionListener;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.CustomerViewPagerTingshu;
import com.quararex.cloudary.widget.TabBarView;

import java.util.ArrayList;

public class PageTingshuViewPagerActivity extends FragmentActivity implements PositionListener, ChapterActionListener {

    private CustomerViewPagerTingshu viewPager;                     // viewPager
    private BookInfoPagerAdapter pagerAdapter;

    Book book;
    private int startSourceFrom;
    private TabBarView indicator;
    /**
     * Holds the dialog opened by onAction; onPause cancels it if it is still showing.
     */
    Dialog dialog;

    private View pagerIndicatorView;                      // 滚动条
    /**
     * Zero-based tab chosen in onCreate and passed to the indicator.
     */
    private int selectedIndex;



    /**
     * Set to null once it is unregistered in onPause and rebuilt in onResume, so each resume
     * registers a live receiver.
     */
    private BroadcastReceiver resumeReceiver = new TingshuErrorReceiver(this);
    private BroadcastReceiver playerReceiver = new TingshuReloadReceiver(this);

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tingshu_view_pager_main);

        // Retrieve bundle and parse parameters
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            book = (Book)extras.getParcelable("book");
            startSourceFrom = extras.getInt("start_source_from");

            Book cmBook = PlayerCommands.getBookById(book.getBookKey());

            if (cmBook != null) {
                book = cmBook;
            }
        } else {
            book = new Book();
            book.bookName = "BookName";
            book.bookId = 3927;
            book.rpId = 16;
            book.kindCode = 3;
        }
        
        Bundle indexExtras = getIntent().getExtras();
        int pageIndex;
        // The "index" extra is one-based, and getInt yields 0 when it is absent. So index 1 opens
        // tab 0 and index 3 opens tab 2, while 0 or no extras fall back to tab 2.
        if (indexExtras != null) { // 传入的页码从1开始，0表示未指定
            pageIndex = indexExtras.getInt("index");
            if (pageIndex != 0) {
                pageIndex--;
            } else {
                pageIndex = 2;
            }
        } else {
            pageIndex = 2;
        }
        selectedIndex = pageIndex;
        
        viewPager = (CustomerViewPagerTingshu) findViewById(R.id.pager);
        viewPager.init();
        pagerAdapter = new BookInfoPagerAdapter(getSupportFragmentManager(), getApplicationContext(), book, startSourceFrom);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setGalleryId(R.id.tingshu_player_controller_view);
        View playerView = findViewById(R.id.tingshu_player_controller_view);
        viewPager.setTargetView(playerView);
        pagerIndicatorView = findViewById(R.id.pager_indicator);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        // The indicator is sized from the screen width in pixels and starts at selectedIndex.
        indicator = new TabBarView(pagerIndicatorView, screen_width, getResources());
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(selectedIndex);
        
        ///////////////////////////////////////////////////
        /////////初始化页面顶栏///////////////////////////////
        ///////////////////////////////////////////////////
        String titleStr = getString(R.string.app_name); // 默认标题为应用名称
        TextView title = (TextView) findViewById(R.id.common_titlebar_name);
        // The layout may lack these title-bar views, so each one is touched only when it is found.
        if (title != null) {
            title.setText(titleStr);
        }
        //隐藏顶栏左侧区域
        View titlebarLeft = findViewById(R.id.common_titlebar_left_layout);
        if (titlebarLeft != null) {
            titlebarLeft.setVisibility(View.GONE);
        }
        
        IntentFilter playerFilter = new IntentFilter();
        playerFilter.addAction("cloudary");
        playerFilter.addCategory(Intent.CATEGORY_DEFAULT);        
        // Registered once here and unregistered in onDestroy, so it stays active across pause and
        // resume, unlike resumeReceiver, which uses the same filter.
        registerReceiver(playerReceiver, playerFilter);
        
        // Only a book other than the player's current one clears the play list, starts playback
        // and resets auto-stop; playback of the current book is left alone.
        if (!PlayerCommands.isCurrentBook(book)) {
            PlayerCommands.clearPlayList(getApplicationContext());
            PlayerCommands.playBook(getApplicationContext(), book);
            TingshuSettingsFragment.resetAutoStop(getApplicationContext());
        } 
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because unregisterReceiver throws when the receiver is not registered; setting
        // it to null tells onResume to build a new one.
        try {
            if (null != resumeReceiver) {
                unregisterReceiver(resumeReceiver);
                resumeReceiver = null;
            }
        } catch (Exception e) {
        e.printStackTrace();
        }
        
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playerReceiver);

        // Records this book's key as the player's current book id, or clears the id for
        // special-type books.
        if (!book.isSpecialType()) {
            PlayerCommands.currentBookId = (book.getBookKey());
        } else {
            PlayerCommands.currentBookId = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        
        /** 注册广播接收器  */
        IntentFilter filter = new IntentFilter();
        filter.addAction("cloudary");
        filter.addCategory(Intent.CATEGORY_DEFAULT);        
        if (null == resumeReceiver) {
            resumeReceiver = new TingshuErrorReceiver(this);
        }
        registerReceiver(resumeReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if(indicator!=null) {
            // Stores the indicator's current tab under "select_index", which
            // onRestoreInstanceState reads back.
            savedInstanceState.putInt("select_index", indicator.getCurrentPosition());
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Runs after onCreate has built the indicator, which is then scrolled to the saved
            // tab.
            int select_index = savedInstanceState.getInt("select_index");
            if (pagerIndicatorView != null) {
                indicator.scrollIndicator(select_index);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPositionChanged(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onBookAction(Book book, int action, Object param) {
        // Both books get kindCode 2 and playback restarts before each non-null fragment in the
        // adapter is notified. Every such fragment must implement BookChangeListener, or the cast
        // fails.
        book.kindCode = 2;
        this.book.kindCode = 2;
        PlayerCommands.playBook(getApplicationContext(), this.book);
        
        ArrayList al = pagerAdapter.fragments;
        if (al != null) {
            int count = al.size();

            for (int i = 0; i < count; i++) {
                BookChangeListener bcl = (BookChangeListener)al.get(i);

                if (bcl != null) {
                    bcl.onBookChanged(book, action, param);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back on a special-type book opens the dialog with action 1005 and is consumed; every
        // other key goes to the base class.
        if (KeyEvent.KEYCODE_BACK == keyCode && book.isSpecialType()) {
            onAction(1005, null);
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }   
    
    @Override
    public void onAction(int action, Object param) {
        if(book.isSpecialType()) {
            boolean bookInShelf = PlayerCommands.isBookInShelf(book.getBookKey());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            AlertDialog dialog = builder.create();
            // Kept in the field so that onPause can cancel it.
            this.dialog = dialog;

            dialog.show();
            // The layout is set after show(), once the window content exists, and the width is 85%
            // of the screen, for example 918 px of 1080.
            dialog.setContentView(R.layout.dialog_online_read_tips);
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            attrs.width=(int) (CloudaryApplication.screenWidth*0.85);
            dialog.getWindow().setAttributes(attrs);

            Button addToShleftButton = (Button)dialog.findViewById(R.id.online_tips_addshelf_button);
            Button cancelButton = (Button)dialog.findViewById(R.id.online_tips_cancel_button);

            // The shelf button gets the shelf state, the action and the param, and the cancel
            // button gets the dialog and the action.
            addToShleftButton.setOnClickListener(new AddToShelfPromptClickListener(this, bookInShelf, action, param, dialog));
            cancelButton.setOnClickListener(new DismissFinishClickListener(this, dialog, action));
        }
    }

    @Override
    public void onReset() {
        ArrayList al = pagerAdapter.fragments;
        // Refreshes only the first ChapterListFragment found, then stops.
        int len = al.size();

        for (int i = 0; i < len; i++) {
            Fragment tmp = (Fragment)al.get(i);

            if (tmp instanceof ChapterListFragment) {
                ((ChapterListFragment)tmp).refreshChapters();

                break;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Closes the player on any page selection, then handles the first TingshuSettingsFragment:
        // it shows a toast if auto-stop was set, resets auto-stop and refreshes the fragment's
        // toggles.
        PlayerCommands.closePlayer(getApplicationContext());
        
        ArrayList al = pagerAdapter.fragments;
        int len = al.size();
        
        for (int i = 0; i < len; i++) {
            Fragment tmp = (Fragment)al.get(i);        	

            if (tmp instanceof TingshuSettingsFragment) {
            	if (TingshuSettingsFragment.hasAutoStop(getApplicationContext())) {
                    UiUtil.showShortToast(getApplicationContext(), getString(R.string.stop_auto_playing_status));
            	}
            	
            	TingshuSettingsFragment sf = (TingshuSettingsFragment)tmp;
            	
            	TingshuSettingsFragment.resetAutoStop(getApplicationContext());
            	
            	sf.refreshToggles();
                break;
            }
        }
    }

	@Override
	public void onChapterSelected(OneChapter chapter) {
	}
}
