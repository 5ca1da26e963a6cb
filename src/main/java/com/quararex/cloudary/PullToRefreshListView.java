/*
 * List view with a pull-to-refresh header kept hidden above the first row by a top padding of
 * minus its measured height. Touch moves stretch that padding as the finger drags, scroll
 * callbacks move the state between tap, pull and release, and lifting the finger in the release
 * state enters refreshing, showing progress and calling notifyRefresh. It registers itself as its
 * own scroll listener and forwards each scroll callback to an outer listener stored by
 * setOnScrollListener.
 */
package com.quararex.cloudary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PullToRefreshListView extends ListView implements OnScrollListener {

    /**
     * Header states: tap is the resting state, pull and release are set while dragging, refreshing
     * holds until the next touch-down resets the header.
     */
    private static final int TAP_TO_REFRESH = 1;

    private static final int PULL_TO_REFRESH = 2;

    private static final int RELEASE_TO_REFRESH = 3;

    private static final int REFRESHING = 4;

    private static final String TAG = "PullToRefreshListView";

    private OnScrollListener scrollListener;

    private CloudaryMarker refreshListener;

    private RotateAnimation flipUpAnimation;

    private RotateAnimation flipDownAnimation;

    private LayoutInflater inflater;

    private LinearLayout headerView;

    private TextView headerText;

    private ProgressBar headerProgress;

    private TextView headerUpdatedAt;

    private ImageView headerImage;

    /**
     * Measured header height; a top padding of its negative hides the header exactly.
     */
    private int headerHeight;

    /**
     * Top padding from the header layout, restored whenever the header is shown in full.
     */
    private int headerPaddingTop;

    /**
     * Latest state from onScrollStateChanged, which onScroll uses to tell a drag from a fling.
     */
    private int scrollState;

    int refreshState;

    /**
     * Y of the last touch-down, the reference point for drag distance.
     */
    private int touchStartY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    private void initHeader(Context context) {
        setFastScrollEnabled(true);

        // Turns the arrow from 0 to -180 degrees about its centre in 250 ms; fill-after keeps the
        // final angle, and the second animation turns it back.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        headerUpdatedAt = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);

        headerImage.setMinimumHeight(50);
        headerView.setOnClickListener(new PullToRefreshClickListener(this));

        headerPaddingTop = headerView.getPaddingTop();

        refreshState = TAP_TO_REFRESH;

        addHeaderView(headerView);
        // Calls the superclass setter because this class's own setOnScrollListener only stores an
        // outer listener and would never register this view.
        super.setOnScrollListener(this);

        // 测量头部高度，并将其隐藏到列表顶部之上
        ViewGroup.LayoutParams p = headerView.getLayoutParams();
        // A header inflated without a parent has no layout params yet, so defaults are made for
        // measuring.
        if (p == null) p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int height;
        int tempHeight = p.height;
        // Example: a fixed height of 80 is measured exactly as 80; wrap-content is negative and is
        // measured unspecified, letting the header take its natural height.
        if ( tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        headerView.measure(ViewGroup.getChildMeasureSpec(0, 0, p.width), height);

        headerHeight = headerView.getMeasuredHeight();
        // Example: a header measured at 60 gets top padding -60, placing it just above the visible
        // list.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts at position 0 on attach and on every new adapter.
        setSelection(0);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setSelection(0);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         final int y = (int) event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch returns the header to the tap state, including from refreshing, and
            // records where the drag starts.
            resetHeader();
            touchStartY = y;
            break;
        case MotionEvent.ACTION_UP:
            if (!isVerticalScrollBarEnabled()) {
                setVerticalScrollBarEnabled(true);
            }
            // Release is only handled when the header row is in view and no refresh is running.
            if ((getFirstVisiblePosition() == 0) && (refreshState != REFRESHING)) {

                // Refresh starts only if the scroll callbacks already set the release state and
                // the header is at least fully exposed.
                if (((headerView.getBottom() > headerHeight) || (headerView.getTop() >= 0))
                        && (refreshState == RELEASE_TO_REFRESH)) {

                    refreshState = REFRESHING;
                    startRefreshing();
                    notifyRefresh();
                    // 刷新中保持头部可见
                    break;

                } else if ((headerView.getBottom() < headerHeight) || (headerView.getTop() < 0)) {

                    resetHeader();
                    headerView.setPadding(0, -1 * headerHeight, 0, 0);
                    setSelection(0);
                }
            }
            // Reached by every path except a started refresh, so the header is hidden again after
            // any other release.
            headerView.setPadding(0, -1 * headerHeight, 0, 0);

            break;
        case MotionEvent.ACTION_MOVE:
            int historySize = event.getHistorySize();

            // 通过反射调用多点触控接口，旧版本系统上不存在时退回单点
            int pointerCount = 1;
            try {
                 Method method = MotionEvent.class.getMethod("getPointerCount");
                // If reflection fails with an access or invocation error, the count keeps its
                // starting value 1.
                pointerCount = (Integer) method.invoke(event);
            } catch (NoSuchMethodException e) {
                pointerCount = 1;
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException ee) {
                System.err.println("unexpected " + ee);
            } catch (InvocationTargetException eee) {
                System.err.println("unexpected " + eee);
            }

            // Padding is set once per historical sample and pointer, so the last pair processed
            // decides the final padding; while refreshing every pair is skipped.
            for (int h = 0; h < historySize; h++) {

                for (int p = 0; p < pointerCount; p++) {

                    if (refreshState == REFRESHING) {

                        continue;
                    }

                    if (isVerticalFadingEdgeEnabled()) {
                        setVerticalScrollBarEnabled(false);
                    }
                    int pointerY = 0;
                    try {
                        Method method = MotionEvent.class.getMethod("getHistoricalY",
                                Integer.TYPE,
                                Integer.TYPE);
                        // Reads pointer p at sample h; without the two-argument method it uses the
                        // first pointer's value, and other failures leave pointerY at 0.
                        pointerY = ((Float) method.invoke(event, p, h)).intValue();
                    } catch (NoSuchMethodException e) {
                        pointerY = (int) event.getHistoricalY(h);
                    } catch (IllegalArgumentException e) {
                        throw e;
                    } catch (IllegalAccessException ee) {
                        System.err.println("unexpected " + ee);
                    } catch (InvocationTargetException eee) {
                        System.err.println("unexpected " + eee);
                    }

                    // Example with headerHeight 60 and start y 100: y 100 gives (0 - 60) / 1.7,
                    // truncated to -35, and y 202 gives 42 / 1.7, truncated to 24, so the header
                    // follows the finger at reduced speed.
                    int topPadding = (int) (((pointerY - touchStartY) - headerHeight) / 1.7);

                    headerView.setPadding(headerView.getPaddingLeft(),
                            topPadding,
                            headerView.getPaddingRight(),
                            headerView.getPaddingBottom());
                }
            }

            break;
        }

        // The event always reaches the list's own handling, so normal scrolling still works.
        return super.onTouchEvent(event);
    }

    private void resetHeaderPadding() {
        headerView.setPadding(
                headerView.getPaddingLeft(),
                headerPaddingTop,
                headerView.getPaddingRight(),
                headerView.getPaddingBottom());
    }

    /**
     * No-op when already resting; otherwise selection 1 scrolls past the header to the first real
     * row.
     */
    private void resetHeader() {
        if (refreshState != TAP_TO_REFRESH) {
            refreshState = TAP_TO_REFRESH;
            resetHeaderPadding();
            setSelection(1);
            headerText.setText(R.string.pull_to_refresh_pull_label);
            headerImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
            headerImage.clearAnimation();
            headerImage.setVisibility(View.GONE);
            headerProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount,
            int totalItemCount) {

        // State changes happen only while the finger drags the list, never during a fling or while
        // refreshing.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && refreshState != REFRESHING) {
            if (firstVisiableItem == 0) {
                headerImage.setVisibility(View.VISIBLE);
                // With headerHeight 60: bottom 81 selects release and bottom 79 selects pull,
                // while bottom exactly 80 changes nothing.
                if ((headerView.getBottom() > headerHeight + 20 || headerView.getTop() >= 0)
                        && refreshState != RELEASE_TO_REFRESH) {
                    headerText.setText(R.string.pull_to_refresh_release_label);
                    headerImage.clearAnimation();
                    headerImage.startAnimation(flipUpAnimation);
                    refreshState = RELEASE_TO_REFRESH;
                } else if (headerView.getBottom() < headerHeight + 20 && refreshState != PULL_TO_REFRESH) {
                    headerText.setText(R.string.pull_to_refresh_pull_label);
                    // Only coming back from release flips the arrow down; entering pull from rest
                    // leaves it unrotated.
                    if (refreshState != TAP_TO_REFRESH) {
                        headerImage.clearAnimation();
                        headerImage.startAnimation(flipDownAnimation);
                    }
                    refreshState = PULL_TO_REFRESH;
                }

            } else {
                headerImage.setVisibility(View.GONE);
            }
        } else if (scrollState == SCROLL_STATE_FLING && firstVisiableItem == 0
                && refreshState != REFRESHING) {
            headerView.setPadding(0, -1 * headerHeight, 0, 0);
        }

        if (this.scrollListener != null) {
            this.scrollListener.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;

        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Shows the header at full height with progress instead of the arrow; the refreshing state
     * blocks drag updates until the next touch-down.
     */
    public final void startRefreshing() {
        resetHeaderPadding();
        headerImage.setVisibility(View.GONE);
        headerImage.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        this.refreshState = REFRESHING;
    }

    /**
     * Logs the refresh and returns to position 0, leaving the refreshing header in view.
     */
    public final void notifyRefresh() {
        Logger.getInstance();
        Logger.debug(TAG, "onRefresh");
        if (refreshListener != null) {
            CloudaryMarker listener = refreshListener;
        }
        setSelection(0);
    }
}
