/*
 * Base for list screens that load data. It supplies a title bar with a back or shelf button, a
 * title-bar progress bar, an empty-state helper, a reusable header view and a swipe gesture
 * detector. Subclasses report through isDataEmpty whether any data is held. startLoading and
 * stopLoading bracket each load and pause and resume the inherited refresh, and handleLoadResult
 * chooses the empty-state message once a load ends.
 */
package com.quararex.cloudary;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.BaseListActivity;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.widget.EmptyViewHelper;

import java.util.ArrayList;

import unnamed.CallbackHandler;

public abstract class LoadableListActivity extends BaseListActivity {
    private GestureDetector gestureDetector;

    private ProgressBar progressBar;
    private View emptyView;

    private LinearLayout titleBarLayout;

    private EmptyViewHelper emptyStateHelper;

    protected LayoutInflater inflater;
    protected View headerView;
    protected TextView titleView;
    protected ListView listView;
    protected TextView headerText;
    protected TextView backButton;
    private View backLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_loadable_list_activity);
        progressBar = (ProgressBar) findViewById(R.id.common_titlebar_progressbar);
        emptyView = findViewById(android.R.id.empty);
        // A failure here is only printed and leaves emptyStateHelper null. showStatus,
        // startLoading, stopLoading and handleLoadResult all call the helper without a check.
        try {
            emptyStateHelper = new EmptyViewHelper(emptyView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        titleView = (TextView) findViewById(R.id.common_titlebar_name);
        titleView.setText(R.string.app_name);

        backButton = (TextView) findViewById(R.id.common_titlebar_left);
        titleBarLayout = (LinearLayout) findViewById(R.id.list_titlebar);

        backLayout = findViewById(R.id.common_titlebar_left_layout);
        // Every screen starts in shelf mode; a subclass switches to back mode by calling
        // setBackMode(true) after super.onCreate.
        setBackMode(false);

        inflater = LayoutInflater.from(this);
        // Inflated once here without a parent; addListHeader fills its text and attaches this same
        // instance.
        headerView = inflater.inflate(R.layout.item_list_headview, null);
        headerText = (TextView) headerView.findViewById(R.id.item_list_headview_content);
        listView = getListView();

        gestureDetector = new GestureDetector(new SwipeBackGestureListener(this));
    }

    protected final void hideTitleBar() {
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * true replaces the button text with the back icon and makes the layout go back. false shows
     * the shelf label and makes the layout exit through LoadableListExitListener.
     */
    protected final void setBackMode(boolean enable) {
        if (enable) {
            backButton.setBackgroundResource(R.drawable.ic_back);
            backButton.setText("");
            backLayout.setOnClickListener(new LoadableListBackListener(this));
        } else {
            backButton.setText(R.string.common_shelf);
            backLayout.setOnClickListener(new LoadableListExitListener(this));
        }
    }

    protected final void hideTitleBarLayout() {
        titleBarLayout.setVisibility(View.GONE);
    }

    protected final void setTitleText(String text) {
        titleView.setText(text);
    }

    public final void showStatus(String text, CallbackHandler handler, int state) {
        emptyStateHelper.showState(text, handler, state);
    }

    /**
     * Looks the empty view up again if onCreate did not find it; if the layout has none, nothing
     * happens.
     */
    protected final void hideEmptyView() {
        if (emptyView == null) {
            emptyView = findViewById(android.R.id.empty);
        }
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    /**
     * The helper shows its loading state only while isDataEmpty() is true. The title-bar progress
     * bar always shows, and refresh is stopped until stopLoading.
     */
    public final void startLoading() {
        if (isDataEmpty()) {
            emptyStateHelper.showLoading();
        }
        progressBar.setVisibility(View.VISIBLE);
        stopRefresh();
    }

    public abstract boolean isDataEmpty();

    /**
     * Hides the helper whatever state it showed and lets refresh run again.
     */
    public final void stopLoading() {
        progressBar.setVisibility(View.GONE);
        emptyStateHelper.hide();
        startRefresh();
    }

    /**
     * Only an empty list changes the display. With an exception, the helper shows the network
     * error text in state 1 with handler as its callback; otherwise it shows the no-data tip in
     * state 2. A non-empty list leaves the helper as it was.
     */
    protected final void handleLoadResult(ArrayList<?> list, Exception e, CallbackHandler handler) {
        final CloudaryApplication application = app;
        String errorTip = null;

        if (DensityUtil.isEmpty(list)) {
            if (e != null) {
                errorTip = ErrorToastUtil.getNetworkErrorMessage(application, e);
                emptyStateHelper.showState(errorTip, handler, 1);
            } else if (e == null) {
                errorTip = getString(R.string.common_no_data_tip);
                emptyStateHelper.showState(errorTip, handler, 2);
            }
        }
    }

    protected static boolean hasData(ArrayList<?> orders) {
        return !DensityUtil.isEmpty(orders);
    }

    protected final void addListHeader(ListView listView, String jsonText) {
        headerText.setText(jsonText);
        listView.addHeaderView(headerView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // When the detector reports a gesture, the event is turned into ACTION_CANCEL before
        // normal dispatch, so child views drop any press or scroll they had started instead of
        // acting on it.
        if (gestureDetector.onTouchEvent(e)) {
            e.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(e);
    }
}
