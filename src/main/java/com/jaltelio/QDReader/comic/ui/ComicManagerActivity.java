/*
 * Hosts two swipeable pages for one book, a chapter directory and a download list, and opens on
 * the page chosen by the "ViewIndex" extra. A shared click listener handles the header buttons,
 * and a page-change listener records the current tab through setLastIndex. Between onStart and
 * onStop a receiver listens for chapter-complete and download-progress broadcasts. Key presses go
 * to the fragment on the current page. When a request with code 125 returns, the book's chapter
 * loader is reloaded, or cleared and reloaded, and both fragment lists are redrawn.
 */
package com.jaltelio.QDReader.comic.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.adapter.ComicPagerAdapter;
import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader.comic.ui.view.dir.DirFragment;
import com.jaltelio.QDReader.comic.ui.view.dir.DownloadFragment;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class ComicManagerActivity extends BaseActivity {
	LayoutInflater inflater;
	private ChapterDownloadReceiver receiver;
	int bookId;
	boolean isRead;
	int viewIndex;
	TextView backText;
	public TextView orderText;
	TextView topDirText;
	TextView topDownloadText;
	ImageView cursorImage;
	TabCursorAnimator cursorAnimator;
	/**
	 * Written only through setLastIndex by the page-change listener; onConfigurationChanged uses
	 * it to place the rebuilt cursor.
	 */
	private int lastIndex;
	public QDViewPager viewPager;
	public ArrayList fragments;
	ComicPagerAdapter pagerAdapter;
	public DirFragment dirFragment;
	public DownloadFragment downloadFragment;

	View.OnClickListener clickListener = new ManagerClickListener(this);

	//供外部监听类记录当前页
	static int setLastIndex(ComicManagerActivity activity, int index) {
		activity.lastIndex = index;
		return index;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comic_manager_main);
		
		//获取传参
		bookId = getIntent().getIntExtra("QDBookId", 0);
		viewIndex = getIntent().getIntExtra("ViewIndex", 0);
		// A missing "IsRead" extra counts as true.
		isRead = getIntent().getBooleanExtra("IsRead", true);
		
		//获取布局加载器
		inflater = LayoutInflater.from(this);
		
		//获取控件
		backText = (TextView) findViewById(R.id.comic_main_back);
		orderText = (TextView) findViewById(R.id.comic_main_order);
		topDirText = (TextView) findViewById(R.id.comic_main_top_dir);
		topDownloadText = (TextView) findViewById(R.id.comic_main_top_download);
		cursorImage = (ImageView) findViewById(R.id.comic_main_cursor);
		
		// The cursor starts on tab 0 whatever viewIndex is.
		cursorAnimator = new TabCursorAnimator(this, cursorImage, 2, 0);
		
		backText.setOnClickListener(clickListener);//返回按钮
		topDirText.setOnClickListener(clickListener);//目录按钮
		orderText.setOnClickListener(clickListener);//排序按钮
		topDownloadText.setOnClickListener(clickListener);//下载按钮
		
		fragments = new ArrayList();//滑动页面集合
		viewPager = (QDViewPager) findViewById(R.id.dragableSpace);//滑动的容器
		dirFragment = new DirFragment(this, bookId, isRead);//目录页面
		fragments.add(dirFragment);
		downloadFragment = new DownloadFragment(this, bookId);//下载页面
		fragments.add(downloadFragment);
		pagerAdapter = new ComicPagerAdapter(fragments);//适配器
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));//页面切换监听

		//更新页面标题颜色
		int unselectedColor = getResources().getColor(R.color.v3_book_review_dragable_header_unselected);
		int selectedColor = getResources().getColor(R.color.v3_book_review_dragable_header_selected);
		// Only 0 and 1 are handled; any other viewIndex sets no colours and leaves the pager on
		// its default page, with neither fragment refreshed here.
		switch (viewIndex) {
		case 0:
			topDirText.setTextColor(selectedColor);
			topDownloadText.setTextColor(unselectedColor);
			break;
			
		case 1:
			topDirText.setTextColor(unselectedColor);
			topDownloadText.setTextColor(selectedColor);
			break;
		}

		//更新页面：0 目录，1 下载
		switch (viewIndex) {
		case 0:
			viewPager.setCurrentItem(0);
			dirFragment.refresh();
			break;
		case 1:
			viewPager.setCurrentItem(1);
			downloadFragment.refresh();
			break;
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		//开启下载更新的广播接受动作
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jaltelio.QDReader.ACTION_COMIC_CHAPTER_COMPLETE");
        intentFilter.addAction("com.jaltelio.QDReader.ACTION_CHAPTER_DOWNLOAD_PROGRESS");
        // A new receiver is made on each start, and onStop unregisters it, so each registration is
        // paired with one removal.
        receiver = new ChapterDownloadReceiver(this, (byte) 0);
        registerReceiver(receiver, intentFilter);
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		//关闭广播接受动作
		unregisterReceiver(receiver);
	}
	
	/**
	 * 按键监听
	 *   
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so whether a key is consumed depends entirely on the
		// fragment for the current page.
		if (viewPager.getCurrentItem() == 0) {
			return dirFragment.onKeyDown(keyCode, event);
		}
		
		if (viewPager.getCurrentItem() == 1) {
			return downloadFragment.onKeyDown(keyCode, event);
		}
		
		return false;
	}
    
    /**
     * 更新所有页面
     * 
     */
    public final void refreshViews() {
    	// Each fragment's adapter may still be null, so only the existing ones are notified.
    	if (dirFragment.adapter != null) {
    		dirFragment.adapter.notifyDataSetChanged();
    	}
    	
    	if (downloadFragment.adapter != null) {
    		downloadFragment.adapter.notifyDataSetChanged();
    	}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK reloads the loader, and 1000 clears its cache before reloading; any other
		// result code leaves everything unchanged.
		if (requestCode == 125) {
			ComicChapterLoader loader = ComicChapterLoader.getInstance(bookId);
			
			if (resultCode == RESULT_OK) {
				loader.reload();
				refreshViews();
			} else if (resultCode == 1000) {
				loader.clearCache();
				loader.reload();
				refreshViews();
			}
		}
	}
    
    
	/**
	 * 横竖屏切换
	 *   
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The animator is rebuilt at lastIndex instead of 0, keeping the cursor on the tab last
		// recorded.
		cursorAnimator = new TabCursorAnimator(this, cursorImage, 2, lastIndex);
	}
}
