/*
 * Full-screen screen that hosts a FilterView and sets it up from intent extras: channel data, a
 * pop flag and a starting filter value. onCreate runs in a fixed order: it binds the views, reads
 * the extras, and adds the FilterView to the container. It then resets the selection, posts a
 * ScrollRunnable with the "GoToFilter" index 500 ms later, and applies the filter value before
 * loading data. The back, filter and menu buttons get listener objects that receive this activity.
 * Through the public fields and helper methods, those listeners and the runnable reach the views
 * and state.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.statistics.StatisticsManager;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.FilterView;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.quararex.cloudary.R;

public class FilterActivity extends BaseActivity {

    public FilterView filterView;

    public ImageView filterButton;
    ImageView menuButton;
    TextView titleText;
    public RelativeLayout titleLayout;
    View backButton;
    public LinearLayout loadingLayout;
    QDPopupWindow popupWindow;
    LinearLayout filterContainer;
    /**
     * channelName stays null unless the "channelName" extra exists. isYuncheng and channelId are
     * only read when their extras exist, so without them they keep the int default 0, not -1.
     */
    public String channelName = null;
    public int isYuncheng;
    public int channelId;
    Handler handler = new Handler();
    /**
     * Stays 0 unless the intent carries an "isPop" extra.
     */
    int isPop = 0;
    private String filterValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, since Android rejects window features
        // once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.filter_layout);
        filterContainer = (LinearLayout) this.findViewById(R.id.filter_container);
        backButton = findViewById(R.id.btnBack);
        filterButton = (ImageView) findViewById(R.id.bookstore_filter_btn);
        menuButton = (ImageView) findViewById(R.id.bookstore_menu_btn);
        titleText = (TextView) findViewById(R.id.filter_top_title);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        loadingLayout = (LinearLayout) findViewById(R.id.bookstore_loading);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Intent intent = getIntent();
        if (intent.hasExtra("IsYuncheng")) {
            isYuncheng = intent.getIntExtra("IsYuncheng", -1);
        }
        if (intent.hasExtra("channelId")) {
            channelId = intent.getIntExtra("channelId", -1);
        }
        if (intent.hasExtra("channelName")) {
            channelName = intent.getStringExtra("channelName");
        }
        if (intent.hasExtra("isPop")) {
            isPop = intent.getIntExtra("isPop", 0);
        }
        if (intent.hasExtra("FilterValue")) {
            filterValue = intent.getStringExtra("FilterValue");
        }
        // Is -1 when "GoToFilter" is absent; the value only reaches the delayed ScrollRunnable.
        int index = getIntent().getIntExtra("GoToFilter", -1);
        String title = getIntent().getStringExtra("name");
        titleText.setText(title);
        // The top title is hidden and the title labels the back button instead. That only works
        // because btnBack is cast to TextView, so the layout must give it a TextView type; a null
        // title falls back to R.string.fanhui.
        titleText.setVisibility(View.GONE);
        if (title != null)
            ((TextView) backButton).setText(title);
        else
            ((TextView) backButton).setText(getString(R.string.fanhui));
        // Created only once here; the same instance is then added to the container.
        if (filterView == null)
            filterView = new FilterView(FilterActivity.this);
        filterContainer.addView(filterView,
                params);
        // The selection resets to the first row at once. The posted runnable runs 500 ms later on
        // the main thread, after this method has returned.
        backToTop();
        handler.postDelayed(new ScrollRunnable(this, index), 500);
        // Set before loadData so the first load already uses it; it is null when "FilterValue" was
        // not passed.
        filterView.setFilterValue(filterValue);
        filterView.loadData();
        trackEvent("", "", "", "FilterActivity", "", StatConfig.statSource);
        filterButton.setOnClickListener(new FilterButtonListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        menuButton.setOnClickListener(new MenuClickListener(this));
    }

    /**
     * Items are added in this order, R.string.liulanjilu first and R.string.chong_zhi second, and
     * the sheet is anchored to menuButton.
     */
    public final void showMenu() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
        sheetDialog.addItem(getString(R.string.liulanjilu));
        sheetDialog.addItem(getString(R.string.chong_zhi));
        sheetDialog.setOnItemClickListener(new MenuItemListener(this));
        sheetDialog.show(menuButton);
    }

    /** Shows the first books of the list. */
    final void backToTop() {
        // Does nothing until onCreate has created filterView.
        if (filterView != null) {
            filterView.setSelection(0);
        }
    }

    public final void dismissPopup() {
        // Does nothing while popupWindow is null.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public final boolean isLoadingVisible() {
        // Only the VISIBLE state counts; INVISIBLE and GONE both return false, as does a missing
        // layout.
        return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event code "2" is logged after the base class has run its own teardown.
        StatisticsManager.getInstance().logEvent("2", "", "", "");
    }

}
