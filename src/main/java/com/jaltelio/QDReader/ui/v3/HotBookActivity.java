/*
 * Shows a book list loaded from the "URL" extra, with a header chosen by whether a "description"
 * extra is present. With one, a name and description are shown under a fixed topic label; without
 * one, the header shows only the title. onCreate builds a BookStore_BookList with a
 * BookListCallback and configures its footer paging and page info. It loads data only when a URL
 * was passed. Clicking the title goes to TitleBackListener.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.BookStore_BookList;
import com.quararex.cloudary.R;

import org.json.JSONArray;

public class HotBookActivity extends BaseActivity {

    TextView titleView;

    LinearLayout container;

    TextView nameView;

    TextView descriptionView;

    public String description;
    public String from;
    public String title;
    /**
     * Stays null without a "URL" extra, which skips loading entirely.
     */
    public String url = null;

    /**
     * Both arrays start empty.
     */
    JSONArray items = new JSONArray();
    JSONArray pendingArray = new JSONArray();

    LinearLayout loadingLayout;
    BookStore_BookList bookList;
    String source;
    private View.OnClickListener backClickListener = new TitleBackListener(this);
    /**
     * Stays 0 unless "PageSourceId" is passed.
     */
    int pageSourceId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hot_book_activity);
        titleView = (TextView) findViewById(R.id.title);
        nameView = (TextView) findViewById(R.id.name);
        descriptionView = (TextView) findViewById(R.id.description);
        container = (LinearLayout) findViewById(R.id.Container);
        loadingLayout = (LinearLayout) findViewById(R.id.bookstore_loading);
        Intent curIntent = getIntent();
        if (curIntent.hasExtra("URL")) {
            url = curIntent.getStringExtra("URL");
        }
        if (curIntent.hasExtra("Source")) {
            source = curIntent.getStringExtra("Source");

        }
        if (curIntent.hasExtra("From")) {
            from = curIntent.getStringExtra("From");
        }
        if (curIntent.hasExtra("PageSourceId")) {
            pageSourceId = curIntent.getIntExtra("PageSourceId", 0);
        }

        // Both branches read "Title". Only this one shows the name and description views and puts
        // the fixed R.string.zhuan_ti label in the title bar.
        if (curIntent.hasExtra("description")) {
            description = curIntent.getStringExtra("description");
            if (curIntent.hasExtra("Title")) {
                title = curIntent.getStringExtra("Title");
            }
            nameView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            nameView.setText(title);
            descriptionView.setText(description);
            titleView.setText(getResources().getString(R.string.zhuan_ti));
        } else {
            if (curIntent.hasExtra("Title")) {
                title = curIntent.getStringExtra("Title");
            }
            nameView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            titleView.setText(title);
        }

        // Any exception during list setup is printed, and onCreate still goes on to backToTop and
        // the title listener.
        try {
            loadingLayout.setVisibility(View.VISIBLE);
            container.removeAllViews();
            if (bookList != null) {
                bookList = null;
            }
            // A fresh list view replaces the container's contents; the callback is attached before
            // loading starts.
            bookList = new BookStore_BookList(HotBookActivity.this);
            bookList.listHelper = new BookListCallback(this);
            container.addView(bookList);
            if (url != null) {
                // For this title literal the footer gets no paging parameter name; every other
                // title pages with "PageIndex".
                if (title.equals("TA的作品")) {
                    bookList.setFooter(url, null);
                } else {
                    bookList.setFooter(url, "PageIndex");
                }

                // source is passed as both page-info arguments.
                bookList.setPageInfo(source, source);
                BookStore_BookList list = bookList;
                int sourceId = pageSourceId;
                // The static resource preparation runs before the first loadData.
                BookStore_BookList.prepareResources();
                bookList.loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        backToTop();
        titleView
                .setOnClickListener(backClickListener);
        try {
            // For this title literal the footer view is removed. Any exception, such as one from a
            // null title, is ignored.
            if (title.equals("可能感兴趣的书")) {
                bookList.listView.removeFooterView(bookList.footerView);
            }
        } catch (Exception e) {
        }
    }

    /** Shows the first books of the list. */
    final void backToTop() {
        // Both the list and its inner list view are checked, since setup may have failed before
        // either existed.
        if (bookList != null && bookList.listView != null) {
            bookList.listView.setSelection(0);
        }
    }

    public final boolean isLoading() {
        // Only a VISIBLE loading layout counts as loading; INVISIBLE, GONE or a missing layout
        // return false.
        return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
    }

}
