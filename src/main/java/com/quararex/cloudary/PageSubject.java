/*
 * Shows a list of subject items backed by a SubjectData object. The SubjectData survives
 * configuration changes: onRetainNonConfigurationInstance detaches it, and onCreate re-attaches
 * it. In onResume, a null list triggers load message 1 on loadHandler, while an empty non-null
 * list finishes the activity. setupList, which refreshList also reaches, binds the adapter only
 * when the list has items. mergeLists interleaves two shelf responses and tags each item with the
 * response it came from. The options menu acts only on logout confirmation and search.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.util.DensityUtil;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ConfirmDialog;
import unnamed.CallbackHandler;
import unnamed.LogoutCancelListener;
import unnamed.LogoutConfirmListener;
import unnamed.ShelfResponse;
import unnamed.SubjectAdapter;
import unnamed.SubjectData;
import unnamed.SubjectItem;
import unnamed.SubjectLoadCallback;

/**
 * @ClassName: PageSubject
 */
public class PageSubject extends LoadableListActivity {

	/*public*/
	public static SubjectData get_SubjectData(PageSubject activity){
		return activity.subjectData;
	}	

	public static CallbackHandler get_LoadHandler(PageSubject activity) {
		return activity.loadHandler;
	}
	
	public static ApiClient get_Manager(PageSubject activity) {
		return activity.manager;
	}	
	
	/*private*/
	private void setupList() {
		// Each call builds a fresh adapter and draws a 1-pixel light grey divider. The adapter is
		// attached only when the list is non-null and non-empty, so before data arrives the
		// ListView has no adapter from this method.
		titleView.setText(R.string.title_subject);
		listView = getListView();
		listView.setDivider(new ColorDrawable(0xffe3e2e3));
		listView.setDividerHeight(1);
		adapter = new SubjectAdapter(this, loadHandler);
		if (subjectData.getList() != null && subjectData.getList().size() > 0) {
			adapter.setItems(subjectData.getList());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setSmoothScrollbarEnabled(true);
		}
	}
	
	private ListView listView;
	private SubjectData subjectData;

	private CallbackHandler loadHandler;
	private ApiClient manager;
	private SubjectAdapter adapter;
	
	/*public*/	
	public static void refreshList(PageSubject activity) {
		activity.setupList();
	}
	
	/**
	 * Both inputs must have non-null item lists. The items are changed in place by setting their
	 * source field, and the result takes response1's header whatever the list lengths are.
	 */
	public ShelfResponse mergeLists(
            ShelfResponse response1,
            ShelfResponse response2) {
		int len1 = response1.items.size();
		int len2 = response2.items.size();
		ShelfResponse temp;
        // source marks where an item came from: 0 for response1, 1 for response2.
        for (int i = 0; i < len1; i++) {
            ((SubjectItem) response1.items.get(i)).source = 0;
        }
        for (int i = 0; i < len2; i++) {
            ((SubjectItem) response2.items.get(i)).source = 1;
        }
		
		// temp is the response with more items, or response1 when both have the same count.
		if (response1.items.size() >= response2.items.size()) {
			temp = response1;
		} else {
			temp = response2;
		}
		
		ShelfResponse longer;
		// longer actually holds the response with fewer items, or response2 on a tie. As a result,
		// shortSize is the smaller count and longSize the larger one.
		if (response1.items.size() < response2.items.size()) {
			longer = response1;
		} else {
			longer = response2;
		}
		
		int len = response1.items.size() + response2.items.size();
        int shortSize = longer.items.size();
        int longSize = len - shortSize;

		ShelfResponse merged = new ShelfResponse();
		
		merged.header = response1.header;
		merged.items = new ArrayList<SubjectItem>();
		
		// Items alternate, longer response first. With 5 items in response2 and 3 in response1,
		// the order is r2[0], r1[0], r2[1], r1[1], r2[2], r1[2], then the loop below appends r2[3]
		// and r2[4].
		for (int i = 0; i < shortSize; i++) {
        	merged.items.add(temp.items.get(i));
        	merged.items.add(longer.items.get(i));
        }
		
		for (int i = shortSize; i < longSize; i++) {
        	merged.items.add(temp.items.get(i));
        }	
		
		return merged;
		
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        manager = ApiClient.getInstance();
        loadHandler = new CallbackHandler(new SubjectLoadCallback(this));
        Object retained = getLastNonConfigurationInstance();
		// Reusing retained data keeps an already-loaded list across a rotation. Re-pointing it to
		// this activity replaces the null owner set in onRetainNonConfigurationInstance.
		if ((retained != null) && (retained instanceof SubjectData)) {
			subjectData = (SubjectData) retained;
			subjectData.setActivity(this);
		} else {
			subjectData = new SubjectData(this);
		}

        setupList();

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "用户");
        menu.add(0, 2, 1, "查看余额");
        menu.add(0, 3, 2, "退出");
        menu.add(0, 4, 3, "搜索");
        menu.add(0, 5, 4, "购买/订阅");
        menu.add(0, 6, 5, "软件升级");    
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override   
    public boolean onOptionsItemSelected(MenuItem item) {   
        switch (item.getItemId()) {
        // Item 3 builds a logout confirmation dialog with a confirm and a cancel listener. Items
        // 1, 2, 5 and 6 fall through to the superclass.
        case 3://退出
        	ConfirmDialog dialog = new ConfirmDialog(this);
        	dialog.setTitle("确定退出");
        	dialog.setMessage("你是否要退出云中书城！");
        	LogoutConfirmListener yesListener = new LogoutConfirmListener(this);
        	LogoutCancelListener noListener = new LogoutCancelListener(this, dialog);
        	dialog.setPositiveButton("确定", yesListener);
        	dialog.setNegativeButton("取消", noListener);
        	break;
        case 4://搜索
        	Intent intent = new Intent();
        	intent.setClass(PageSubject.this, PageSearch.class);
        	startActivity(intent);
        	break;
        }
        
         
        // Every item, including the handled ones, returns the superclass result.
        return super.onOptionsItemSelected(item);   
    }

    @Override
    public void onPause() {
    	super.onPause();
    	// Data is released only when the activity is really finishing. A pause for a configuration
    	// change keeps it so it can be retained.
    	if (isFinishing()) {
    		subjectData.release();
    	}
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// A null list means nothing has been loaded, so message 1 asks the handler to load. A
		// loaded but empty list closes the page instead of showing an empty screen.
		if (subjectData.getList() == null) {
			loadHandler.sendEmptyMessage(1);
		}
		if ((subjectData.getList() != null) && (subjectData.getList().size() == 0)) {
			finish();
		}
	}
    
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Clearing the owner stops the retained data from holding on to the old activity until the
		// new one re-attaches it.
		subjectData.setActivity((PageSubject) null);
		return subjectData;
	}  
   

	@Override
	public final boolean isDataEmpty() {
		return DensityUtil.isEmpty(subjectData.getList());
	}
}
