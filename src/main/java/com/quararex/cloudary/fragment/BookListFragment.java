/*
 * Shows a list of categories from a CategoryListLoader beneath three header views (grab,
 * limited-free and free), which share one ImageLoader and one item action listener. Setup happens
 * in lifecycle order: onAttach builds the message handler and the data source, onCreate builds and
 * starts the ImageLoader, and setupUi needs all three to create the headers, the adapter and the
 * listeners. Between onResume and onPause, both the adapter and the fragment are registered as
 * ResourceManager observers. Loads are requested by sending message 1 to the handler while the
 * data source is not ready, and they are cancelled on stop or on removal.
 */
package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.quararex.cloudary.util.AppConfigManager;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.widget.PageYunchengLimitFreeFreeView;
import com.quararex.cloudary.widget.PageYunchengLimitFreeLimitedFreeView;
import com.quararex.cloudary.widget.PageYunchengLimitFreeLimitedGrabView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.PageResult;
import unnamed.ResourceManager;

public class BookListFragment extends BaseListFragment implements PositionListener, Observer{

	int pageIndex;
	
	
	CallbackHandler handler;
	
	ListView bookListView;
	
	/**
	 * Shared image loader for all three headers; ScrollStateListener turns its loading off while
	 * the list moves and back on when it stops.
	 */
	ImageLoader impressionTracker;
	
	CategoryListLoader dataSource;
	
	PageYunchengLimitFreeLimitedGrabView grabHeader;
	
	PageYunchengLimitFreeLimitedFreeView limitedFreeHeader;
	
	PageYunchengLimitFreeFreeView freeHeader;
	
	ObservingListAdapter listAdapter;
	
	ArrayList bookList;
	
	/**
	 * Adapter position of the first visible row, saved by ScrollStateListener when scrolling
	 * stops.
	 */
	int scrolledX;
	
	/**
	 * Pixel top of the first visible child at that moment, or 0 when the list had no children.
	 */
	int scrolledY;
	private int pageSize = 3;
	
	
	 /**
	  * Set by onPositionChanged; once true, every onResume also requests a load while the data
	  * source is not ready.
	  */
	 private boolean pendingRefresh = false;
	
	// 依次将结果列表中的数据填入三个Header
	static void updateHeaders(BookListFragment fragment, ArrayList results) {
		// Call only after setupUi, because the headers are created there.
		int size = results.size();
		// Results map by index: 0 goes to grabHeader, 1 to limitedFreeHeader and 2 to freeHeader.
		// Extra entries are ignored, and with only two results the free header keeps its old
		// items.
		if (size > 0) {
			PageResult result = (PageResult) results.get(0);
			fragment.grabHeader.setItems(result.getItems());
		}
		if (size >= 2) {
			PageResult result = (PageResult) results.get(1);
			fragment.limitedFreeHeader.setItems(result.getItems());
		}
		if (size >= 3) {
			PageResult result = (PageResult) results.get(2);
			fragment.freeHeader.setItems(result.getItems());
		}
	}
	
	/**
	 * Sets pageIndex to 0 and returns that same 0.
	 */
	static int resetPageIndex(BookListFragment fragment) {
		fragment.pageIndex = 0;
		return 0;
	}
	
	// 切换堆叠方向使列表回到顶部
	static void scrollToTop(BookListFragment fragment) {
		// If the list already stacks from the bottom, only the final call to false runs.
		if (!fragment.bookListView.isStackFromBottom()) {
			fragment.bookListView.setStackFromBottom(true);
		}
		fragment.bookListView.setStackFromBottom(false);
	}
	
	/**
	 * The arguments bundle is empty, but setting it still makes getArguments return a non-null
	 * bundle.
	 */
	public static BookListFragment newInstance(){
		BookListFragment fragment = new BookListFragment();
		Bundle b = new Bundle();
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public final void onAttach(Activity activity) {
		// The tag is set before super.onAttach, so the value is already in place while the base
		// class runs.
		this.tag = BookListFragment.class.getSimpleName();
		super.onAttach(activity);
		
		// A new handler is built on every attach, while the data source is created only when
		// missing, so an instance already held by the fragment is reused.
		this.handler = new CallbackHandler(new NetworkMessageCallback(this));
		if (this.dataSource == null) {
            this.dataSource = new CategoryListLoader(this);
        }
	}
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        FragmentActivity activity = getActivity();
        // Created here and released in onDestroy, so one loader lives for the whole fragment
        // instance across view re-creations.
        ImageLoader impressionTracker = new ImageLoader(activity);
        impressionTracker.setConfig(ClientConfig.create(activity, "test"));
        this.impressionTracker = impressionTracker;
        this.impressionTracker.init();
    }
	
	@Override
	protected final void setupUi(View root) {
		super.setupUi(root);
		this.titleBar.actionView.setVisibility(View.GONE);
		// Promotion prices from the app config; only grabHeader receives them, through bindPrices.
		this.bookList = AppConfigManager.getInstance().getConfig().content.commonConfig.promotionPrices.prices;
		this.bookListView = getListView();
		
		this.bookListView.setVerticalScrollBarEnabled(false);
		this.bookListView.setDividerHeight(0);
		this.bookListView.setDivider(null);
		
		// The adapter receives the same handler that onAttach created for this fragment.
		this.listAdapter = new ObservingListAdapter(this, this.context, this.handler);
		
		
		// Headers outlive view re-creation; when they already exist, they are added to the new
		// ListView again in the same order, without being rebuilt or having prices rebound.
		if (this.limitedFreeHeader != null) {
            this.bookListView.addHeaderView(this.grabHeader);
            this.bookListView.addHeaderView(this.limitedFreeHeader);
            this.bookListView.addHeaderView(this.freeHeader);
        } else {
            
            // One listener instance handles item actions for all three headers.
            BookItemActionListener bookItemActionListener = new BookItemActionListener(this);
            
            this.limitedFreeHeader = new PageYunchengLimitFreeLimitedFreeView(context);
            this.limitedFreeHeader.setItemActionHandler(bookItemActionListener); // 设置事件
            this.limitedFreeHeader.setImageLoader(this.impressionTracker);
            
            this.freeHeader = new PageYunchengLimitFreeFreeView(context);
            this.freeHeader.setItemActionHandler(bookItemActionListener);
            this.freeHeader.setImageLoader(this.impressionTracker);
            
            this.grabHeader = new PageYunchengLimitFreeLimitedGrabView(context);
            this.grabHeader.setItemActionHandler(bookItemActionListener);
            this.grabHeader.setImageLoader(this.impressionTracker);
            this.grabHeader.bindPrices(bookList);
        
            // Headers go in before setAdapter, because on older Android versions ListView rejects
            // addHeaderView once an adapter is set. The order grab, limited-free, free matches the
            // indices that updateHeaders uses.
            this.bookListView.addHeaderView(this.grabHeader);
            this.bookListView.addHeaderView(this.limitedFreeHeader);
            this.bookListView.addHeaderView(this.freeHeader);
        }
        
        this.listAdapter.setItems(this.dataSource.getCategories());
        this.bookListView.setAdapter(this.listAdapter);
        this.listAdapter.notifyDataSetChanged();
        
        this.bookListView.setSmoothScrollbarEnabled(true);
        
        this.listAdapter.resetLoadState();
        
        this.bookListView.setOnScrollListener(new ScrollStateListener(this));
        
        this.bookListView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}
	
	@Override
    public final void onResume() {
        super.onResume();
        
        ResourceManager resourceManager = ResourceManager.getInstance();
        // Both registrations are undone in onPause; skipping that would leave the adapter and the
        // fragment observed after the screen is gone.
        resourceManager.addObserver(this.listAdapter);
        
        resourceManager = ResourceManager.getInstance();
        resourceManager.addObserver(this);
        
        // On return to the screen, a load is requested again if a position change was seen and the
        // source still has no ready data.
        if (this.pendingRefresh && !this.dataSource.isReady()) {
            this.handler.sendEmptyMessage(1);
        }
    }
	
	@Override
    public final void onPause() {
        super.onPause();
        
        this.bookListView.setVerticalScrollBarEnabled(false);
        ResourceManager resourceManager = ResourceManager.getInstance();
        resourceManager.removeObserver(this.listAdapter);
        resourceManager = ResourceManager.getInstance();
        resourceManager.removeObserver(this);
        
        // Loading is cancelled here only when the fragment is being removed; a plain pause leaves
        // a running load alone until onStop.
        if (isRemoving()) {
            this.dataSource.cancelLoading();
        }
        
    }
	
	@Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the ImageLoader created in onCreate.
        ImageLoader loader = this.impressionTracker;
        if (loader != null) {
            loader.release();
        }
    }
	
	@Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The header instances are kept for the next setupUi, so they are not recycled here.
    }
	
	@Override
    public final void onStop() {
        super.onStop();
        if (this.dataSource != null) {
            this.dataSource.cancelLoading();
        }
    }
	
    @Override
    public final boolean isDataLoaded() {
        return DensityUtil.isDataLoaded(this.dataSource);
    }
    
    @Override
    public final void onPositionChanged(int position) {
        // Marks a refresh as wanted, so both this call and later onResume calls send message 1
        // while the source is not ready.
        this.pendingRefresh = true;
        
        if (this.pendingRefresh && !this.dataSource.isReady()) {
            this.handler.sendEmptyMessage(1);
        }
        update(null, null);
    }
}
