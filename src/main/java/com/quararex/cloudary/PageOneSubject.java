/*
 * Shows one subject's book list: a header with the subject's name and indented description sits
 * above a list whose adapter is fed from a SubjectListModel. onCreate reads the subject id, name
 * and detail from the intent extras. It starts an image loader that the adapter shares, and it
 * reuses a model kept across a configuration change when there is one. onResume registers the
 * adapter as a ResourceManager observer and sends message 1 to the handler when the model has no
 * items; onPause unregisters it. Refreshing from the menu or the popup sends message 500 through
 * the same handler.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.util.DensityUtil;

import unnamed.LoadMoreBookListAdapter;
import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.ResourceManager;

public class PageOneSubject extends LoadableListActivity {

    @Override
    protected final boolean usesPopupMenu() {
	return true;
    }

    private LayoutInflater inflater2;
    private View headerView2;
    ListView listView3;
    CallbackHandler messageHandler;

    LoadMoreBookListAdapter bookListAdapter;
    SubjectListModel dataHolder;

    private TextView titleView2;
    private TextView descView;
    private String subjectName;
    private String subjectDetail;

    String bookListId;
    int offset;
    ImageLoader pageLoader;
    boolean hasLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// finish() only schedules the close, so with no extras onCreate still runs to the end and the
	// three string fields stay null.
	Bundle extra = getIntent().getExtras();
	if (extra != null) {
	    bookListId = extra.getString("SUBJECTBOOKLISTID");
	    subjectName = extra.getString("SUBJECTNAME");
	    subjectDetail = extra.getString("SUBJECTDETAIL");
	} else {
	    finish();
	}
	// The loader is configured before start() and then handed to the adapter, so list images share
	// this one loader; it is stopped in onDestroy.
	ImageLoader h = new ImageLoader(this);
	h.setConfig(ClientConfig.load(this, "test"));
	pageLoader = h;
	pageLoader.start();

	inflater2 = LayoutInflater.from(this);
	headerView2 = inflater2.inflate(
		R.layout.item_list_subjectheadview, null);
	titleView2 = (TextView) headerView2
		.findViewById(R.id.item_list_subjectheadview_title);
	/* Get Subject description */
	descView = (TextView) headerView2
		.findViewById(R.id.item_list_subjectheadview_subjectdesc);
	cloudManager = ResourceManager.getInstance();
	messageHandler = new CallbackHandler(new PageOneSubjectHandler(this));
	Object saved = getLastNonConfigurationInstance();
	// A model returned by onRetainNonConfigurationInstance is reused so its items survive
	// rotation; any other retained object is ignored and a fresh model is built.
	if (saved == null || !(saved instanceof SubjectListModel)) {
	    dataHolder = new SubjectListModel(this);

	} else {
	    dataHolder = (SubjectListModel) saved;
	}
	setTitleText(getString(R.string.title_subject));
	titleView2.setText(subjectName);
	// The eight leading spaces indent the first line of the description.
	descView.setText("        "
		+ DensityUtil.formatText(subjectDetail));

	listView3 = getListView();

	// The header is added before setAdapter, which older ListView versions require.
	listView3.addHeaderView(headerView2);

	bookListAdapter = new LoadMoreBookListAdapter(this, messageHandler, pageLoader);
	bookListAdapter.setItems(dataHolder.getItems());
	bookListAdapter.notifyDataSetChanged();
	listView3.setAdapter(bookListAdapter);
	listView3.setSmoothScrollbarEnabled(true);

	// The adapter starts out assuming more pages exist; scrolling is handed to a listener built
	// with this activity.
	bookListAdapter.setHasMore(true);
	listView3.setOnScrollListener(new PageOneSubjectScrollListener(this));

	setBackMode(true);
    }

    /* Toggling stack-from-bottom moves the list back to its top. */
    void scrollToTop() {
	if (!listView3.isStackFromBottom()) {
	    listView3.setStackFromBottom(true);
	}
	listView3.setStackFromBottom(false);
    }

    @Override
    public void onResume() {
	super.onResume();

	/*
	 * Register for data change observer. *XXX Make sure remove it in
	 * onPause().
	 */
	ResourceManager.getInstance()
		.addObserver(bookListAdapter);

	// An empty model, as on first launch, sends message 1; a retained model that already has items
	// skips it.
	if (dataHolder.getItems().size() == 0) {
	    messageHandler.sendEmptyMessage(1);
	}

    }

    @Override
    public void onPause() {
	super.onPause();

	ResourceManager.getInstance().removeObserver(
		bookListAdapter);
	// cancelLoad runs only when leaving for good, so an activity that is paused but kept alive
	// keeps its load going.
	if (isFinishing()) {
	    dataHolder.cancelLoad();
	}
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (pageLoader != null)
	    pageLoader.stop();
	// Runs only when leaving for good and both the model and its item list exist.
	if (isFinishing() && dataHolder != null && dataHolder.getItems() != null) {
	    dataHolder.getItems().clear();
	    dataHolder = null;
	}
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
	// The model's load task is cancelled before the model itself passes to the next instance,
	// which picks it up in onCreate.
	dataHolder.cancelLoadTask();
	return dataHolder;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	// Item 1 and the popup refresh both send message 500; items 7 and 5 open search and the helper
	// page, and every handled item returns true.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	return super.onKeyDown(keyCode, event);
    }
}
