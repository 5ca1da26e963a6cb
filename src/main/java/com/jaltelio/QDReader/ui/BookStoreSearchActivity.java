/*
 * Hosts a bookstore search screen whose container shows either a suggestion view or a results
 * view, swapping between them by clearing the container first. A launch with a "KeyWord" extra
 * searches at once; otherwise the suggestion view is shown. Searches go through doSearch, which
 * hands the keyword to the results view and saves it to the "searchkey" history table. Most public
 * methods forward to the results view and do nothing while it is null. The broadcast receiver is
 * registered in onResume and unregistered in onPause, so those calls must stay paired.
 */
package com.jaltelio.QDReader.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.statistics.StatisticsManager;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.quararex.cloudary.R;

import org.json.JSONObject;

public class BookStoreSearchActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Whichever view is shown fills the container.
     */
    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    InputMethodManager inputMethodManager;
    /**
     * Holds the literal text "null", not a null reference; the search button resets it to that
     * text before each search.
     */
    public String searchFlag = "null";
    LinearLayout searchContainer;
    View searchBackButton;
    ImageView searchButton;
    public EditText searchEditText;
    com.jaltelio.QDReader.ui.view.SearchSuggestView searchSuggestView;
    public com.jaltelio.QDReader.ui.view.BookStoreSearchView bookStoreSearchView;
    public RelativeLayout topLayout;
    BroadcastReceiver searchReceiver;
    public String pageKeyword = "";
    public String keyword = "";
    public String clickFrom = "";
    Handler handler = new Handler();

    public BookStoreSearchActivity()
    {
        // The receiver is built once, holding this activity, so the same instance can be
        // registered and unregistered on every resume and pause.
        searchReceiver = new SearchReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore_search_activity);
        inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
        trackEvent("", "", "", "BookStoreSearchAcitivity", "", AppSettings.statisticsFlag);
        searchBackButton = findViewById(R.id.booksview_search_back_btn);
        searchContainer = ((LinearLayout)findViewById(R.id.view_container));
        searchEditText = ((EditText)findViewById(R.id.booksview_activity_search_edittext));
        topLayout = ((RelativeLayout)findViewById(R.id.bookstore_search_top));
        searchButton = ((ImageView)findViewById(R.id.booksview_search_btn));
        // The results view must exist before the text watcher is taken from it below, even when
        // the suggestion view is what gets shown.
        if (bookStoreSearchView == null)
            bookStoreSearchView =new com.jaltelio.QDReader.ui.view.BookStoreSearchView(this);
        searchBackButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        Intent intent = getIntent();
        if(intent.hasExtra("ClickFrom"))
        {
            clickFrom = intent.getStringExtra("ClickFrom");
        }
        // A keyword extra skips the suggestion view: the box is filled and the search runs
        // immediately, which also records the keyword in history.
        if (intent.hasExtra("KeyWord"))
        {
            hideKeyboard();
            keyword = intent.getStringExtra("KeyWord");
            searchEditText.setText(keyword);
            showSearchView();
            doSearch(keyword);
        } else if (clickFrom != null)
        {
            if (searchSuggestView == null)
            {
                searchSuggestView = new com.jaltelio.QDReader.ui.view.SearchSuggestView(this, clickFrom);
            }
            searchContainer.addView(searchSuggestView, containerParams);
        }
        
        searchEditText.addTextChangedListener(bookStoreSearchView.textWatcher);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    @Override
    public void onClick(View v)
    {
        // The two ids are tested by separate ifs, so a tap on one button cannot also match the
        // other's branch.
        if (v.getId() == R.id.booksview_search_back_btn)
            this.finish();
            if (v.getId() == R.id.booksview_search_btn)
            {
                hideKeyboard();
                // The text is trimmed, so a box holding only spaces yields "" and doSearch shows
                // the hint toast instead of searching.
                String keyword = searchEditText.getText().toString().trim();
                searchFlag = "null";
                trackEvent("search", "", "", "GoSearch", "" + keyword, AppSettings.statisticsFlag);
                doSearch(keyword);
            }
    }

    public final void openBook(ShelfBookItem book)
    {
        Intent i = new Intent();
        i.putExtra("QDBookId", book.bookId);
        i.setClass(this, ShowBookActivity.class);
        startActivity(i);
    }

    public final void hideKeyboard()
    {
        // Switches to pan mode before hiding the keyboard, so the window is panned rather than
        // resized when the keyboard opens again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    public final void resetSearchView()
    {
        if (this.bookStoreSearchView != null)
            this.bookStoreSearchView.reset();
    }

    public void bindMoreData(View v)
    {
        if (bookStoreSearchView != null)
            bookStoreSearchView.bindMore(v);
    }

    /**
     * An empty keyword still overwrites the keyword field but shows a toast instead of searching,
     * and nothing is written to history.
     */
    public final void doSearch(String searchKeyword)
    {
        if (bookStoreSearchView == null) {
            bookStoreSearchView = new com.jaltelio.QDReader.ui.view.BookStoreSearchView(this);
        }
        keyword = searchKeyword;
        if (searchKeyword.length() == 0)
        {
            Toast.makeText(this, getResources().getString(R.string.bookstore_sousuo_hint), Toast.LENGTH_SHORT).show();
        } else
        {
            showSearchView();
            // The results view is placed in the container first, so it is visible while the search
            // runs; false is passed as the second argument.
            bookStoreSearchView.search(searchKeyword, false);
            // store the keyword in the search history table
            ContentValues values = new ContentValues();
            // Apostrophes are stripped only from the stored history entry, for example "it's"
            // becomes "its"; the search itself used the original text.
            values.put("keyword", searchKeyword.replaceAll("'", ""));
            DatabaseAccess.getDatabase().insert("searchkey", values);
        }
    }

    public final void showSearchView()
    {
        // Clearing first keeps at most one view in the container, since the same instance is
        // re-added each time.
        searchContainer.removeAllViews();
        if(bookStoreSearchView == null)
        {
            bookStoreSearchView = new com.jaltelio.QDReader.ui.view.BookStoreSearchView(this);
        }
        searchContainer.addView(bookStoreSearchView, containerParams);
    }

    public final void showSuggestView()
    {
        searchContainer.removeAllViews();
        if (searchSuggestView == null) {
            searchSuggestView = new com.jaltelio.QDReader.ui.view.SearchSuggestView(this,clickFrom);
        }
        searchContainer.addView(searchSuggestView, containerParams);
    }

    public final void refreshSearchData()
    {
        if (bookStoreSearchView != null)
        {
            // Old results are cleared before reload, so the reloaded data replaces them instead of
            // being added to them.
            bookStoreSearchView.clearResults();
            if (bookStoreSearchView != null)
                bookStoreSearchView.reload();
        }
    }

    public final void loadMore()
    {
        if (bookStoreSearchView != null)
            bookStoreSearchView.loadMore();
    }

    public final JSONObject getSearchResult()
    {
        if (bookStoreSearchView != null)
            return bookStoreSearchView.searchResult;
        // Callers get null when no results view exists yet.
        return null;
    }

    public final void updateSearch()
    {
        if (bookStoreSearchView != null)
            bookStoreSearchView.refresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jaltelio.QDReader.ACTION_BOOK_DOWNLOAD_COMPLETED");
            intentFilter.addAction("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE");
            // Any exception from registration is printed and swallowed, so onResume still finishes
            // normally.
            this.registerReceiver(searchReceiver, intentFilter);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregisters the receiver that onResume registered.
        unregisterReceiver(searchReceiver);
    }

    public final void clearHistory()
    {
        if (bookStoreSearchView != null)
            bookStoreSearchView.clearHistory();
    }

    public final void setKeyword(String name)
    {
        if (bookStoreSearchView != null)
            bookStoreSearchView.setKeyword(name);
    }

    /**
     * Same as the other openBook overload, but takes a bare id; both pass it under "QDBookId" to
     * ShowBookActivity.
     */
    public final void openBook(int bookId)
    {
        Intent intent;
        intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        intent.setClass(this, ShowBookActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Sends a statistics record after the superclass teardown has run.
        StatisticsManager.getInstance().record("4", "", "", "");
    }

    
}
