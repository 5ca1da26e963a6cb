/*
 * Extends the pull-to-refresh list so that one ScrollListener hears every touch-down on the list
 * and, when set through setScrollListener, every pull to refresh.
 */
package com.jaltelio.QDReader.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;

public class MsgPullToRefreshListView extends PullToRefreshListView {

    private ScrollListener touchListener;

    public MsgPullToRefreshListView(Context context) {
        super(context);
    }

    public MsgPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener runs before the event is passed on, so it hears the press even when a row
        // then consumes it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null) {
                touchListener.onTouchDown();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Shares its field with setScrollListener, so the call made last decides who gets touch-downs;
     * the refresh header listener is left as it was.
     */
    public final void setTouchListener(ScrollListener listener) {
        touchListener = listener;
    }

    /** The listener is told of touches on the list and of each pull to refresh. */
    public final void setScrollListener(final ScrollListener listener) {
        touchListener = listener;
        // Replaces any earlier header listener; refreshes go to the listener passed here even if
        // setTouchListener is called later.
        setHeaderListener(new com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefreshBegin();
            }
        });
    }
}
