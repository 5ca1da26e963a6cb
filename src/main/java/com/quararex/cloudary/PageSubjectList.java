/*
 * Shows a list of subjects held in a SubjectListData holder, and loads them through a
 * CallbackHandler that wraps a SubjectListCallback. onCreate reuses a holder retained across a
 * configuration change, or builds a new one, then binds the list and calls startLoading. onResume
 * asks for a load with message 1 when there are no items, and closes the page when loading left an
 * empty list. Message 500 refreshes the list. mergeLists interleaves two PagedLists of SubjectItem
 * and tags each item with the list it came from.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;

import com.quararex.cloudary.basetype.UserAccount;
import unnamed.DataManager;
import unnamed.CallbackHandler;
import unnamed.PagedList;
import unnamed.SubjectAdapter;
import unnamed.SubjectItem;
import unnamed.Utils;

public class PageSubjectList extends LoadableListActivity {

	int unusedCount;
	boolean loading;
	
	SubjectListData dataHolder = null;
	DataManager appData;
	CallbackHandler handler;

	ListView listView;
	SubjectAdapter adapter;

	/**
	 * Resets unusedCount and always returns 0.
	 */
	static int resetUnusedCount(PageSubjectList list) {
		list.unusedCount = 0;
		return 0;
	}
	
    @Override
    public final boolean isDataEmpty() {
        return Utils.isLoading(this.dataHolder);
    }
    
    @Override
    protected final boolean onPopupRefresh() {
    	handler.sendEmptyMessage(500);
    	return true;
    }
    
	/**
	 * The adapter is attached only when the holder already has at least one item.
	 */
	final void initListView() {
		listView = getListView();
		adapter = new SubjectAdapter(this, handler);
		
		if (dataHolder.getItems() != null && dataHolder.getItems().size() > 0) {
			adapter.setItems(dataHolder.getItems());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setSmoothScrollbarEnabled(true);
		}
	}
	
	// 两个列表交错合并，先放较长列表的元素
	public static PagedList mergeLists(PagedList first, PagedList second) {
		int firstSize = first.size();
		int secondSize = second.size();
		// Every item of first gets source 0 and every item of second gets source 1. These are the
		// same objects that go into the merged list.
		for (int k = 0; k < firstSize; k++) {
			SubjectItem firstItem = (SubjectItem)first.get(k);
			firstItem.source = 0;
		}
		
		for (int k = 0; k < secondSize; k++) {
			SubjectItem secondItem = (SubjectItem)second.get(k);
			secondItem.source = 1;
		}
		
		PagedList longer, shorter;
		PagedList merged;
		int shortSize, total, longSize;
		// When the sizes are equal, first counts as the longer list and goes first. For example,
		// first [A1, A2, A3] and second [B1] give A1, B1, A2, A3, while first [A1] and second [B1,
		// B2] give B1, A1, B2.
		if (first.size() >= second.size()) {
			longer = first;
		} else {
			longer = second;
		}
		
		if(first.size() < second.size()) {
			shorter = first;
		} else {
			shorter = second;
		}
		
		total = firstSize + secondSize;
		shortSize = shorter.size();
		longSize = total - shortSize;
		
		merged = new PagedList();
		
		// The merged list takes its info from first, whichever list is longer.
		merged.setInfo(first.getInfo());
		ArrayList list = new ArrayList();
		merged.setItems(list);
		for (int i = 0; i < shortSize; i++) {
			merged.add(longer.get(i));
			merged.add(shorter.get(i));	
		}
		
		// longSize equals the longer list's size, so this loop appends whatever remains of that
		// list after the pairs.
		for (int i = shortSize; i < longSize; i++) {
			merged.add(longer.get(i));
		}
		
		return merged;
	}
	
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		appData = DataManager.getInstance();
		handler = new CallbackHandler(new SubjectListCallback(this));
		
		Object retained = getLastNonConfigurationInstance();
		if (retained != null && (retained instanceof SubjectListData)) {
			dataHolder = (SubjectListData)retained;
		} else {
			dataHolder = new SubjectListData(this);
		}

		initListView();
		startLoading();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
        case 2:
            Utils.openSettings(this);
            return true;
        case 5:
            openHelperPage(this);
            return true;
        case 7:
            startActivity(new Intent(this, PageSearch.class));
            return true;
        case 1:

            this.handler.sendEmptyMessage(500);
            return true;
        case 3:
            // Menu item 3 opens the login page when no user is logged in, and the user info page
            // otherwise.
            if(!UserAccount.isLoggedIn()) {
                startActivity(new Intent(this, PageLogin.class));
            }
            else {
                Intent userInfoIntent = new Intent(this, PageUserInfo.class);
                startActivity(userInfoIntent);
            }
            return true;
        case 4:
                Intent aboutIntent = new Intent(this, PageAbout.class);
                startActivity(aboutIntent);
                return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(isFinishing()) {
			dataHolder.release();
		}
	}

	public void onResume() {
		
		super.onResume();
		if(dataHolder.getItems() == null) {
			handler.sendEmptyMessage(1);
		}
		
		//异步拉取失败，退出到上一页
		if((dataHolder.getItems() != null) && (dataHolder.getItems().size() == 0)) {
			finish();
		}
	}
	/**
	 * The holder is detached before it is handed to the next instance, which picks it up in
	 * onCreate.
	 */
	public Object onRetainNonConfigurationInstance() {

		dataHolder.detach();
		return this.dataHolder;
	}	

}
