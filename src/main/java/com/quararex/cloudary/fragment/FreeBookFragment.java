/*
 * Shows a paged list of free books with covers loaded by an ImageLoader. onAttach creates the
 * message handler and a PageListLoader, onCreate starts the image loader, and setupUi binds the
 * loader's item list to a LoadMoreBookListAdapter and installs the scroll and click listeners.
 * onResume asks for the first page through the handler when the list is empty, and onPause and
 * onStop cancel loading. The package-private fields are shared with the listener and task classes
 * in this package, which read and update the list view, adapter, loader and page counter.
 */
package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;

import unnamed.LoadMoreBookListAdapter;
import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.ResourceManager;

public class FreeBookFragment extends BaseListFragment {
	ListView freeBookListView;
    PageListLoader bookLoader;
	LoadMoreBookListAdapter bookAdapter;
	CallbackHandler handler;
	ImageLoader imageLoader;
	/**
	 * Last page number requested; RecommendBookListTask increments it before each fetch and lowers
	 * it again when a page fails.
	 */
	int page;
	boolean loadingMore;
    public static FreeBookFragment newInstance() {
    	FreeBookFragment f = new FreeBookFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }
    
	@Override
	public void onAttach(Activity activity) {
		tag = FreeBookFragment.class.getSimpleName();
		super.onAttach(activity);
	    this.handler = new CallbackHandler(new ListMessageHandler(this));
	    // The loader is kept across re-attachment, so items loaded earlier survive while the
	    // handler is rebuilt on each attach.
	    if (this.bookLoader == null)
        {
	    	this.bookLoader = new PageListLoader(this);
        }
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(getActivity());
        imageLoader.setConfig(ClientConfig.create(getActivity(), "test"));
        imageLoader.start();
	}
	private boolean firstLoad = true;
    protected void setupUi(View v) {
    	titleBar.setBackMode(true);
 		titleBar.titleView.setVisibility(View.VISIBLE);
 		this.titleBar.titleText.setText(getString(R.string.tab_free_book));
 		this.freeBookListView = getListView();
 		this.freeBookListView.setVerticalScrollBarEnabled(false);
		// Needs onAttach and onCreate to have run first, since the adapter is built with the
		// handler and image loader they create.
		this.bookAdapter = new LoadMoreBookListAdapter(this.getActivity(), this.handler, this.imageLoader);
		this.bookAdapter.setReferPage(26);
		this.bookAdapter.setItems(this.bookLoader.getItems());
		freeBookListView.setAdapter(this.bookAdapter);
		this.bookAdapter.notifyDataSetChanged();
		this.bookAdapter.setHasMore(true);
		this.freeBookListView.setOnScrollListener(new BookListScrollListener(FreeBookFragment.this));
		freeBookListView.setOnItemClickListener(new BookItemClickListener(FreeBookFragment.this));
    }
    
    
    @Override
    public void onResume() {
    	 super.onResume();
    	 ResourceManager.getInstance().addObserver(this.bookAdapter);
    	 // Only an empty list triggers a request, so returning to the fragment keeps the books
    	 // already shown.
    	 if (this.bookLoader.getItems().size() == 0)
    	 {
    		 this.handler.sendEmptyMessage(1);
    	 }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	this.freeBookListView.setVerticalScrollBarEnabled(false);
    	ResourceManager.getInstance().removeObserver(this.bookAdapter);
    	this.cancelLoader();
    }
    private void cancelLoader() {
    	// Cancels only while the activity is finishing; onStop below cancels in any case.
    	if (this.getActivity().isFinishing())
    	{
    		this.bookLoader.cancelLoad();
    	}
    }
    @Override
    public void onStop() {
    	super.onStop();
    	if(this.bookLoader != null)
    	{
    		this.bookLoader.cancelLoad();
    	}
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(imageLoader != null)imageLoader.release();
	}	
	@Override
	public boolean isDataLoaded() {
		return DensityUtil.isReady(bookLoader);
	}
}
