/*
 * Shows a ranked book list chosen by an integer id and a name from the intent, using a
 * TopListModel as its data and a BookListAdapter that shares one image loader with the page. The
 * model survives configuration changes through onRetainNonConfigurationInstance and is released
 * only when the activity finishes. The image loader runs while the page is visible: it is started
 * in onCreate, stopped in onStop and started again in onRestart. onResume registers the adapter as
 * a ResourceManager observer and sends message 1 when the model is empty, and refresh actions send
 * message 500. Each creation also records a browse event carrying the current time and the list
 * name.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.quararex.cloudary.util.DensityUtil;

import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.ResourceManager;
import unnamed.StatPreference;

public class PageOneTop extends LoadableListActivity {

    BookListAdapter topListAdapter;
    TopListModel dataHolder;
    CallbackHandler messageHandler;

    ListView listView4;

    int topListId;
    int offset;
    private String topListName;
    boolean isFirstLoad;
    ImageLoader pageLoader;
    static final String TAG = PageOneTop.class.getSimpleName();

    boolean useDefaultTitle = false;
    public float density;

    @Override
    protected final boolean usesPopupMenu() {
	return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	ImageLoader h = new ImageLoader(this);
	h.setConfig(ClientConfig.load(this, "test"));
	pageLoader = h;
	pageLoader.start();

	Bundle extra = getIntent().getExtras();
	if (extra != null) {
	    // A missing id becomes -1; with no extras at all, finish() is called but onCreate goes on
	    // with the id at 0 and the name null.
	    topListId = extra.getInt("TOPLISTID", -1);
	    topListName = extra.getString("TOPLISTNAME");
	} else {
	    finish();
	}
	cloudManager = ResourceManager.getInstance();
	messageHandler = new CallbackHandler(new PageOneTopHandler(this));
	Object saved = getLastNonConfigurationInstance();
	if (saved == null || !(saved instanceof TopListModel)) {
	    dataHolder = new TopListModel(this);
	} else {
	    dataHolder = (TopListModel) saved;
	}

	setBackMode(true);
	// With the field's initial false value, the list name becomes the title and no header is
	// added; true shows the generic title and puts the name in a list header.
	if (useDefaultTitle) {
	    titleView.setText(R.string.title_top_list);
	    listView4 = getListView();
	    addListHeader(listView4, topListName);
	} else {
	    titleView.setText(topListName);
	    listView4 = getListView();
	}

	topListAdapter = new BookListAdapter(this, messageHandler, pageLoader);
	topListAdapter.setItems(dataHolder.getItems());
	topListAdapter.notifyDataSetChanged();
	listView4.setAdapter(topListAdapter);
	listView4.setSmoothScrollbarEnabled(true);

	topListAdapter.setHasMore(true);
	listView4.setOnScrollListener(new PageOneTopScrollListener(this));

	DisplayMetrics dm = new DisplayMetrics();
	// Density comes from the application's display metrics, for example 2.0 on a 320 dpi screen.
	density = getApplicationContext().getResources().getDisplayMetrics().density;

	// Milliseconds since the epoch, as a decimal string, give the time of the browse record.
	String curTime = System.currentTimeMillis() + "";

	StatPreference.getInstance().recordBrowseRequest("9", null, null,
		"24", null, curTime, null, null, topListName, null, null);
    }

    /* Toggling stack-from-bottom moves the list back to its top. */
    void scrollToTop() {
	if (!listView4.isStackFromBottom()) {
	    listView4.setStackFromBottom(true);
	}
	listView4.setStackFromBottom(false);
    }

    @Override
    public void onResume() {
	super.onResume();
	/*
	 * Register for data change observer. *XXX Make sure remove it in
	 * onPause().
	 */
	ResourceManager.getInstance()
		.addObserver(topListAdapter);

	if (dataHolder.getItems().size() == 0) {
	    messageHandler.sendEmptyMessage(1);
	}

    }

    @Override
    public void onPause() {
	super.onPause();
	ResourceManager.getInstance().removeObserver(
		topListAdapter);
	// The observer is removed on every pause to balance onResume, but loading is cancelled only
	// for a finishing page.
	if (isFinishing()) {
	    dataHolder.cancelLoad();
	}
    }

    @Override
    protected void onStop() {
	super.onStop();
	// Stopping here and starting in onRestart keep the loader idle while the page is hidden.
	if (pageLoader != null)
	    pageLoader.stop();
    }

    @Override
    protected void onRestart() {
	super.onRestart();
	if (pageLoader != null)
	    pageLoader.start();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Released only when leaving for good; on rotation the model goes to the next instance.
	if (isFinishing() && dataHolder != null) {
	    dataHolder.release();
	}
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
	// The running load task is cancelled, and the model is then handed to the next instance's
	// onCreate.
	dataHolder.cancelLoadTask();
	return dataHolder;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {

	default:
	    return super.onKeyDown(keyCode, event);
	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Handled ids return true; any other id goes to the base class.
	switch (item.getItemId()) {
	case 1:
	    messageHandler.sendEmptyMessage(500);
	    break;

	case 7:
	    Intent searchIntent = new Intent(this, PageSearch.class);
	    startActivity(searchIntent);
	    break;

	case 5:
	    openHelperPage(this);
	    break;

	default:
	    return super.onOptionsItemSelected(item);
	}
	return true;
    }

    @Override
    protected final boolean onPopupRefresh() {
	messageHandler.sendEmptyMessage(500);
	return true;
    }

    @Override
    public final boolean isDataEmpty() {
	return DensityUtil.isEmpty(dataHolder);
    }

}
