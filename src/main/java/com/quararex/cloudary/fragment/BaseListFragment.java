/*
 * Abstract list fragment that inflates a list page with an empty-state view, a title bar and a
 * header view, and ties two broadcast receivers to the fragment lifecycle. The order receiver is
 * registered in onCreateView and removed in onDestroy. The dialog receiver is registered in
 * onResume and removed in onPause, so it only reacts while the fragment is resumed. Both listen on
 * the application context set in onAttach. Subclasses supply isDataLoaded, build their views in
 * setupUi and override the order hooks that ListOrderReceiver calls.
 */
package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.ActivityHelper;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.widget.EmptyViewHelper;
import com.quararex.cloudary.widget.TitleBar;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.ResourceManager;

public abstract class BaseListFragment extends android.support.v4.app.ListFragment {

	protected Context context;

	private View rootView;

	protected TextView headText;

	private ListView listView;

	protected View emptyLayout;

	protected EmptyViewHelper emptyView;

	protected ActivityHelper logger;

	protected ResourceManager dataManager;

	protected PositionListener host;

	/**
	 * Dialog shown by DialogReceiver; onPause cancels it if it is still showing.
	 */
	Dialog dialog;

	protected View headView;

	public TitleBar titleBar;

	public String tag = BaseListFragment.class.getSimpleName();;

	/**
	 * Reacts to notify types 1009 and 1010 by showing a dialog.
	 */
	private BroadcastReceiver notifyReceiver = new DialogReceiver(this);

	/**
	 * Maps order notify types to the hooks below; it is set to null once unregistered, so a second
	 * unregister is skipped.
	 */
	private BroadcastReceiver orderReceiver = new ListOrderReceiver(this);

	/**
	 * Checked by showLoading: when it returns true, the empty view's loading state is not shown.
	 */
	public abstract boolean isDataLoaded();

	public BaseListFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		logger = new ActivityHelper(activity.getApplicationContext());
		logger.log(tag, "onAttach");
		// The application context is stored and used for every receiver registration and
		// unregistration, so both calls go through the same context.
		context = activity.getApplicationContext();
		dataManager = ResourceManager.getInstance();
		// If the activity does not implement PositionListener, host is left as it was, which is
		// null on the first attach.
		if (activity instanceof PositionListener) {
			host = (PositionListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.log(tag, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.log(tag, "onCreateView");
		rootView = inflater.inflate(R.layout.page_loadable_list_activity,
				container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		emptyLayout = rootView.findViewById(android.R.id.empty);
		// If the helper cannot be built, the exception is printed and emptyView stays unset.
		try {
			emptyView = new EmptyViewHelper(emptyLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		titleBar = new TitleBar(getActivity(),
				rootView.findViewById(R.id.list_titlebar));
		headView = inflater.inflate(R.layout.item_list_headview, null);
		headText = (TextView) headView
				.findViewById(R.id.item_list_headview_content);
		/**
		 * 首先在创建View时，注册一个订单类广播接收器。
		 */
		registerOrderReceiver();
		listView.setFastScrollEnabled(true);
		setupUi(rootView);
		return rootView;
	}

	@Override
	public final ListView getListView() {
		return listView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.log(tag, "onActivityCreated");
	}

	protected void setupUi(View rootView) {
		logger.log(tag, "ensureUi()");
	}

	@Override
	public void onStart() {
		super.onStart();
		logger.log(tag, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered on each resume and removed on each pause, so forced dialogs
		// are only raised while the fragment is in the foreground.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cloudary");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(notifyReceiver, filter);
		logger.log(tag, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}

		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is caught and printed here.
		try {
			// 接收器在每次onResume中重新注册，故此处不置空
			if (notifyReceiver != null) {
				context.unregisterReceiver(notifyReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.log(tag, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		logger.log(tag, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		logger.log(tag, "onDestroyView");
		logger.recycleViews(rootView);
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if (orderReceiver != null) {
				context.unregisterReceiver(orderReceiver);
				orderReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.log(tag, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		logger.log(tag, "onDetach");
	}

	public final void showStateMessage(String message,
			CallbackHandler callback) {
		emptyView.showState(message, callback, 1);
	}

	public final void showLoading() {
		titleBar.root.setVisibility(View.VISIBLE);
		// The empty view's loading state is shown only while isDataLoaded returns false.
		if (!isDataLoaded()) {
			emptyView.showLoading();
		}
	}

	public final void hideLoading() {
		titleBar.root.setVisibility(View.GONE);
		emptyView.hide();
	}

	/**
	 * Acts only when the list is empty. With an error it shows the network error text as state 1,
	 * and without one it shows the no-data tip as state 2, each with the given handler. A list
	 * with items changes nothing.
	 */
	public final void showListState(final ArrayList list,
			final Exception error, CallbackHandler handler) {
		Context context = this.context;
		if (DensityUtil.isEmptyList(list) && error != null) {
			String message = ErrorToastUtil.getNetworkErrorMessage(context,
					error);
			emptyView.showState(message, handler, 1);
			return;
		}

		if (DensityUtil.isEmptyList(list) && error == null) {
			String message = getString(R.string.common_no_data_tip);
			emptyView.showState(message, handler, 2);
			return;
		}
	}

	protected static boolean hasData(ArrayList list) {
		return !DensityUtil.isEmptyList(list);
	}

	/**
	 * Uses the same action and category as the dialog receiver, so both receivers see each
	 * "cloudary" broadcast and each ignores the types it does not handle.
	 */
	protected final void registerOrderReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cloudary");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(orderReceiver, filter);
	}

	protected final void unregisterOrderReceiver() {
		try {
			if (orderReceiver != null) {
				context.unregisterReceiver(orderReceiver);
				orderReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 以下监听器为BaseListFragment类提供数据刷新监听器，主要用于监听各种订单操作事件

	protected void onNotifyChanged(boolean isLoading, String key) {
	}

	protected static void onOrderCanceled() {

	}

	protected static void onOrderPayed() {
		// do nothing
	}

	protected static void onOrderReceived() {
		// do nothing
	}

	protected void onOrderChanged() {
	}

	protected static void onRpBookAdded() {
	}

	protected void onRefreshRequested() {
	}
}
