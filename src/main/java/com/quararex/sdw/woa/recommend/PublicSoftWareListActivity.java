/*
 * Shows the list of recommended apps for the appID passed in the intent. onCreate registers a
 * PackageInfoReceiver and shows the loading layout. If RecommendConstants.APP_LISTS already holds
 * a non-empty list for that id, it posts message 1 to ListHandler; otherwise it starts
 * SoftListLoadTask with a ListLoadCallback to fetch the list. refreshState and reloadState both
 * recompute download states through DownloadStateHelper and redraw the list. Static accessors hand
 * the loading layout, id, list view and handler to the helpers that receive this activity.
 */
package com.quararex.sdw.woa.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quararex.cloudary.R;
import com.quararex.sdw.woa.recommend.receiver.PackageInfoReceiver;

import java.util.ArrayList;

import unnamed.DataRefreshListener;
import unnamed.DownloadStateHelper;
import unnamed.ListHandler;
import unnamed.ListLoadCallback;
import unnamed.RecommendConstants;
import unnamed.SoftItemClickListener;
import unnamed.SoftListLoadTask;

public class PublicSoftWareListActivity extends Activity implements View.OnClickListener, DataRefreshListener{
	
	private LinearLayout loadingLayout;
	/**
	 * "0" is used when the intent carries no "appID". It is also the key into
	 * RecommendConstants.APP_LISTS.
	 */
	private String appId = "0";
	private ListView softListView;
	private PackageInfoReceiver packageReceiver;
	private Handler messageHandler = new ListHandler(this);
	
	public static LinearLayout getLoadingLayout(PublicSoftWareListActivity activity){
		return activity.loadingLayout;
	}
	
	public static String getAppId(PublicSoftWareListActivity activity){
		return activity.appId;
	}
	
	public static ListView getSoftListView(PublicSoftWareListActivity activity){
		return activity.softListView;
	}
	
	public static Handler getMessageHandler(PublicSoftWareListActivity activity){
		return activity.messageHandler;
	}
	
	@Override
	public void refreshState(){
		// 刷新所有的状态	
		DownloadStateHelper.refreshStates(this);
		// Assumes the list's adapter is a BaseAdapter; notifyDataSetChanged makes the rows redraw
		// with the states just refreshed.
		BaseAdapter adapter = (BaseAdapter)softListView.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void reloadState(){
		// 刷新所有的状态	
		DownloadStateHelper.refreshStates(this);
		BaseAdapter adapter = (BaseAdapter)softListView.getAdapter();
		adapter.notifyDataSetChanged();	
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:			
			finish();
			break;
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = getIntent().getStringExtra("appID");
		if(appId == null){
			appId = "0";
		}
		// 不显示标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdw_recommend_publicsoftlist_main);
		
		packageReceiver = new PackageInfoReceiver(this);
		PackageInfoReceiver.register(this, packageReceiver);
		
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		loadingLayout.setVisibility(View.VISIBLE);
		
		Button backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);		
		
		ArrayList softList = (ArrayList) RecommendConstants.APP_LISTS.get(appId+"");

		softListView = (ListView) findViewById(R.id.softlist);
		softListView.setOnItemClickListener(new SoftItemClickListener(this));
		// A cached list is not shown here directly but handed to the handler. Message 1 is queued
		// on the main thread and is handled after onCreate returns.
		if(softList!=null && softList.size()!=0){
			Message msg = new Message();
			msg.what = 1;
			messageHandler.sendMessage(msg);
		}else{
			new SoftListLoadTask(this, appId).execute(new ListLoadCallback(this));
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the PackageInfoReceiver.register call made in onCreate.
		unregisterReceiver(packageReceiver);
	}

	protected void onResume() {
		super.onResume();
	}
	
}
