/*
 * Shows a subject page: a book list with a header view, whose footer is built from the Url and
 * PageParams intent extras, plus an extra button that starts hidden. onCreate finds the views,
 * reads the extras, installs two list helpers in turn, shows the loading layout and starts
 * loading. It then records a page statistic and creates the presenter. Later, showExtraButton
 * reveals the button when the JSON it is given has an "ExtraButton" object and lets the presenter
 * bind it. isLoadingVisible reports the loading layout's state.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.SubjectPresenter;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.SubjectHeaderView;
import com.jaltelio.QDReader.ui.view.BookStore_BookList;
import com.quararex.cloudary.R;

import org.json.JSONObject;

public class SubjectActivity extends BaseActivity {

    /**
     * Both stay null when the intent lacks the extra, and are passed to setFooter as they are.
     */
    String url;
    String pageParams;

    public TextView titleView;
    BookStore_BookList bookList;
    View backButton;
    LinearLayout loadingLayout;
    SubjectHeaderView headerView;

    Button extraButton;
    SubjectPresenter presenter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.subject);

        backButton = findViewById(R.id.btnBack);
        extraButton = (Button)findViewById(R.id.subject_extra_button);
        bookList = (BookStore_BookList)findViewById(R.id.subject_booklist);
        titleView = (TextView)findViewById(R.id.subject_title);

        // The button stays hidden unless showExtraButton later finds an ExtraButton entry.
        extraButton.setVisibility(View.GONE);


        loadingLayout = (LinearLayout)findViewById(R.id.bookstore_loading);

        Intent i = getIntent();
        if (i.hasExtra("Url")) url = i.getStringExtra("Url");
        if (i.hasExtra("PageParams")) pageParams = i.getStringExtra("PageParams");

        headerView = new SubjectHeaderView(this);

        // BookListLoadListener is the helper while the header is added, the list is marked loaded
        // and the footer is set. It is replaced at the next step, so BookListItemListener is the
        // one in place when loadData runs.
        bookList.listHelper = new BookListLoadListener(this);

        // The layout is made visible before data is requested, so isLoadingVisible returns true
        // from this point until something hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        bookList.addHeader(headerView);
        bookList.markLoaded();
        bookList.setFooter(url, pageParams);
        bookList.listHelper = new BookListItemListener(this);
        bookList.loadData();



        // Missing LastPage or Subject extras become empty strings, so statPage always receives
        // non-null values here.
        String lp = i.getStringExtra("LastPage");
        if (lp == null) lp = "";

        String topic = i.getStringExtra("Subject");
        if (topic == null) topic = "";

        statPage(lp, "", "", "Subject", topic, statInfo.pageId);

        // showExtraButton calls bindExtraButton on this presenter, so it needs this assignment to
        // have run first.
        presenter = new SubjectPresenter(this);

        backButton.setOnClickListener(new SubjectBackListener(this));
    }

    /**
     * Returns false when the layout was not found or is INVISIBLE or GONE, and true only while it
     * is VISIBLE.
     */
    public final boolean isLoadingVisible() {
        if (loadingLayout == null || loadingLayout.getVisibility() != View.VISIBLE)
            return false;
        return true;
    }

    /**
     * If parent is null or has no ExtraButton key, the button is left as it is. If getJSONObject
     * throws, for example because the value is not an object, the button stays hidden and the
     * stack trace is printed. If the failure comes from bindExtraButton, the button has already
     * been made visible.
     */
    static void showExtraButton(SubjectActivity that, JSONObject parent) {
        if (parent == null) return;
        if (parent.has("ExtraButton")) {
            try {
                JSONObject btn = parent.getJSONObject("ExtraButton");
                that.extraButton.setVisibility(View.VISIBLE);
                that.presenter.bindExtraButton(that.extraButton, btn, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
