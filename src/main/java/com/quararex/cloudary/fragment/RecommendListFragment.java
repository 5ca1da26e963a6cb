/*
 * List fragment for recommended books. It owns the loader, a load-more adapter, an ImageLoader and
 * a CallbackHandler whose RecommendMessageCallback turns messages into loads. A request travels
 * from the handler to the callback, then RecommendListLoader, then RecommendListTask, which on
 * completion updates page, adapter and list view here. onAttach() creates the handler and loader,
 * onCreate() starts the image loader, and setupUi() binds the adapter. onResume() and onPause()
 * add and remove the adapter as a ResourceManager observer, and onPositionChanged() sends message
 * 1 while no items are loaded.
 */
package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quararex.cloudary.util.DensityUtil;

import unnamed.LoadMoreBookListAdapter;
import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.ResourceManager;

public class RecommendListFragment extends BaseListFragment implements PositionListener {
	RecommendListLoader dataLoader;
	LoadMoreBookListAdapter adapter;

	/**
	 * Set by RecommendMessageCallback: true for a code-500 message, false for codes 1 and 200.
	 */
	boolean loadFailed;
	/**
	 * Last requested page, starting at 0. RecommendListTask increments it before each fetch and
	 * decrements it on failure, and a code-500 message resets it to 0.
	 */
	int page;

	ImageLoader imageLoader;
	ListView recommendListView;
	private boolean pendingRefresh = false;

	CallbackHandler handler;

	public static RecommendListFragment newInstance() {
		final RecommendListFragment fragment = new RecommendListFragment();

		final Bundle args = new Bundle();

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public final void onAttach(Activity activity) {
		// Set before super.onAttach() so the subclass tag is already in place.
		tag = RecommendListFragment.class.getSimpleName();

		super.onAttach(activity);

		// A new handler is made on every attach, while the loader is kept across re-attachment, so
		// its items survive.
		handler = new CallbackHandler(new RecommendMessageCallback(this));

		if (dataLoader == null)
			dataLoader = new RecommendListLoader(this);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.imageLoader = new ImageLoader(getActivity());
		this.imageLoader.setConfig(ClientConfig.create(getActivity(), "test"));
		// The image loader is started here and again in each onStart(), and stopped in each
		// onStop().
		this.imageLoader.start();
	}

	@Override
	protected final void setupUi(View view) {
		titleBar.rightView.setVisibility(View.GONE);
		this.recommendListView = this.getListView();
		this.recommendListView.setVerticalScrollBarEnabled(false);
		this.adapter = new LoadMoreBookListAdapter(getActivity(), handler, this.imageLoader);
		this.adapter.setReferPage(23);
		// The adapter is given the loader's own list, which addItems() changes in place.
		// RecommendListTask passes the list again after each load.
		this.adapter.setItems(this.dataLoader.getItems());
		this.recommendListView.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
		this.adapter.setHasMore(true);

		this.recommendListView.setOnScrollListener(new RecommendScrollListener(this));

		this.recommendListView.setOnItemClickListener(new RecommendItemClickListener(this));
	}

	@Override
	public final void onResume() {
		super.onResume();

		ResourceManager.getInstance();
		// The adapter observes ResourceManager only between onResume() and onPause(), matching the
		// removeObserver call in onPause().
		ResourceManager.addObserver(adapter);

		// A load requested through onPositionChanged is requested again on each onResume() until items
		// arrive.
		if (this.pendingRefresh && !this.dataLoader.isReady()) {
			this.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		
		this.recommendListView.setVerticalScrollBarEnabled(false);
		ResourceManager.getInstance();
		ResourceManager.removeObserver(adapter);

		// Loads are cancelled on pause only when the activity is finishing. Otherwise a running
		// task may finish while the fragment is paused.
		if (getActivity().isFinishing()) {
			this.dataLoader.cancelLoading();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();

		if (this.imageLoader != null) {
			this.imageLoader.start();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();

		if (this.imageLoader != null) {
			this.imageLoader.stop();
		}
	}

	@Override
	public final void onDetach() {
		super.onDetach();

		if (dataLoader != null) {
			this.dataLoader.cancelLoading();
		}
	}
	

	@Override
	public final boolean isDataLoaded() {
		return DensityUtil.isReady(dataLoader);
	}

	@Override
	public final void onPositionChanged(int position) {
		// Once set, pendingRefresh never goes back to false, so every later onResume() without data sends
		// another load request.
		pendingRefresh = true;

		if (this.pendingRefresh && !this.dataLoader.isReady()) {
			this.handler.sendEmptyMessage(1);
		}
	}
}
