/*
 * Runs the book search screen. onCreate builds the title bar, a keyword panel sized from the
 * screen height, the input box and a result list fed by LoadMoreBookListAdapter, then creates a
 * SearchListController. onTabsReady reads the keyword and starts a search at 0 when the keyword is
 * not empty; otherwise it only shows a hint toast. Back while the keyword panel is hidden returns
 * to the search view and cancels the search instead of leaving. The static fields belong to the
 * class rather than to an instance, so each onCreate replaces the controller that any earlier
 * instance stored.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.widget.AnimationLayout;

import unnamed.LoadMoreBookListAdapter;
import unnamed.CallbackHandler;
import unnamed.ClientConfig;
import unnamed.ImageLoader;
import unnamed.ResourceManager;

public class PageSearch extends CommonBaseActivity {

    ListView resultList;
    RelativeLayout searchView;
    EditText searchInput;
    private ImageButton searchButton;
    Toast hintToast;
    private TextView titleText;
    TextView resultCountView;
    LinearLayout resultLayout;
    LoadMoreBookListAdapter resultAdapter;
    CallbackHandler resultHandler;
    private ProgressBar progressBar;

    /**
     * Pixel size of the default display: the width sizes the animation layout and the height picks
     * its height.
     */
    private int screenWidth;
    private int screenHeight;
    protected TextView leftTitleText;
    private RelativeLayout keyLayout;
    private TextView moreWordsText;

    /**
     * Read only in onTabsHidden and never changed in this class; while it is positive, hiding the
     * tabs skips the base hiding and leaves the progress bar and list as they are.
     */
    public static int loadingCount;
    /**
     * Starts at -1 and becomes 0 only after onTabsReady starts a search with a non-empty keyword.
     */
    public static int searchType = -1;
    AnimationLayout animationLayout;
    /**
     * Set near the end of onCreate and used by onTabsReady and the Back handler, so it must exist
     * before either runs.
     */
    public static SearchListController listController;
    public static String keyword;
    /** Result page last requested; SearchLoadTask raises it before each request, a new keyword resets it to 0. */
    public static int page;

    private ImageLoader cacheLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_search);
        // The loader started here is stopped in onStop and started again in onRestart, so it runs
        // only while the activity is between those calls.
        cacheLoader = new ImageLoader(this);
        cacheLoader.setConfig(ClientConfig.getConfig(this, "test"));
        cacheLoader.start();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight =getWindowManager().getDefaultDisplay().getHeight();
        moreWordsText = (TextView) findViewById(R.id.get_more_words);



        searchView = (RelativeLayout)findViewById(R.id.page_search_view);
        searchInput = (EditText) findViewById(R.id.page_search_searchedit);

        searchButton = (ImageButton) findViewById(R.id.page_search_searchbtn);
        hintToast = Toast.makeText(this, "", Toast.LENGTH_LONG);


        leftTitleText = (TextView) findViewById(R.id.common_titlebar_left);
        leftTitleText.setText(R.string.common_shelf);


        keyLayout = (RelativeLayout) findViewById(R.id.page_search_key);
        // Displays at least 800 pixels tall get a 300-pixel keyword panel and others get 250; a
        // 480x800 display takes the 300 branch.
        if(screenHeight >= 800){
            animationLayout = new AnimationLayout(this, screenWidth, 300);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 300); 
            keyLayout.addView(animationLayout, params);
        }else{
            animationLayout = new AnimationLayout(this, screenWidth, 250);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 250); 
            keyLayout.addView(animationLayout, params);
        }
        leftTitleText.setOnClickListener(new SearchCloseClickListener(this));
        moreWordsText.setOnClickListener(new SearchClearClickListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchButton.setOnClickListener(new SearchButtonClickListener(this));


        resultList = (ListView) findViewById(R.id.page_search_listview);
        // The ListView shows this view whenever the adapter reports no rows.
        resultList.setEmptyView(findViewById(android.R.id.empty));

        // The adapter is given this handler, which wraps a SearchMessageHandler bound to this
        // activity.
        resultHandler = new CallbackHandler(new SearchMessageHandler(this));
        resultAdapter = new LoadMoreBookListAdapter(this, resultHandler, cacheLoader);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new SearchResultItemClickListener(this));

        resultCountView = (TextView) findViewById(R.id.page_search_search_result_count);


        titleText = (TextView) findViewById(R.id.common_titlebar_name);
        titleText.setText(getString(R.string.menu_shelf_search));

        progressBar = (ProgressBar) findViewById(R.id.common_titlebar_progressbar);

        resultLayout = (LinearLayout) findViewById(R.id.search_result);

        // Calls the base version rather than this class's override, then the next three lines
        // repeat the override's own steps.
        super.onTabsShown();
        
        progressBar.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        refreshList();
        listController = new SearchListController(this);
        
        onResumeHook();
        setBackMode(true);
        setTitle(getString(R.string.tab_search));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ResourceManager holds the adapter as an observer only between onResume and onPause.
        ResourceManager.getInstance().removeObserver(resultAdapter);
        bindActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (cacheLoader != null) {
            cacheLoader.stop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (cacheLoader != null) {
            cacheLoader.start();
        }
    }
    private boolean resumed;
    @Override
    protected void onResume() {
        super.onResume();
        ResourceManager.getInstance().addObserver(resultAdapter);
        // The flag skips the refresh on the first resume after onCreate, when the animation layout
        // was just built; later resumes refresh it.
        if(resumed){
        	animationLayout.refresh();
        }
        resumed = true;
    }
    
    @Override
    public final void onRequestError(String errorDesc, CallbackHandler cbHandler, int reqFlag) {
        super.onRequestError(errorDesc, cbHandler, reqFlag);
        // On a failed request the result layout stays visible while the list and the search view
        // are hidden.
        progressBar.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);

        resultList.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
    }

    
    @Override
    public final void onTabsHidden() {
        if (resultLayout != null) {
            resultLayout.setVisibility(View.GONE);
        }
        // While loads are counted as running, the result layout is still hidden but the progress
        // bar and list are left as they are.
        if (loadingCount <= 0) {
            super.onTabsHidden();
            progressBar.setVisibility(View.INVISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }
    
    
    @Override
    public final void onTabsShown() {
        super.onTabsShown();
        progressBar.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        refreshList();
    }

    /** Redraws the result rows from the adapter's current items. */
    private void refreshList() {
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("设置");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is checked, so any menu item opens PageSetting.
        Intent intent = new Intent();
        intent.setClass(this, PageSetting.class);
        startActivity(intent);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final boolean onTabsReady() {
        // The text is published in the static keyword field before it is checked, so an empty
        // input also overwrites it.
        keyword = searchInput.getText().toString();
        if (keyword != null && keyword.length() > 0) {
            resultCountView.setVisibility(View.GONE);
            listController.startSearch(this, 0);
            searchType = 0;
        } else {
            hintToast.setText(getString(R.string.search_nokeyword));
            // Cancelling first makes the same toast show again with the new text rather than
            // leaving an earlier one showing.
            hintToast.cancel();
            hintToast.show();
        }
        // Returns true in both branches, including when no search was started.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // When the keyword panel is hidden, Back restores the search view, hides the
                // results and cancels the running search instead of leaving.
                if (!keyLayout.isShown()) {
                    searchView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                    resultCountView.setVisibility(View.GONE);
                    listController.cancelSearch();
                    progressBar.setVisibility(View.GONE);
                    refreshList();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }




}
