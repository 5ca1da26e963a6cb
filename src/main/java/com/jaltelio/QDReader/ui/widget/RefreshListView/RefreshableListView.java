/*
 * Adds pull-down-to-refresh and pull-up-to-load to a scroll-aware ListView. dispatchTouchEvent
 * runs a state machine in refreshState: it notices a touch that starts at the top or bottom edge,
 * grows the header or footer as the finger drags, and on release either starts the refresh or load
 * task or lets the view return. isAtTop and canLoadMore set the edge states as a side effect, and
 * the first move in the right direction turns an edge state into pulling. While the state is 3,
 * touches go straight to ListView until setRefreshState changes it. Each listener is called before
 * its task is posted.
 */
package com.jaltelio.QDReader.ui.widget.RefreshListView;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.widget.ListviewWithScrollListener;
import com.quararex.cloudary.R;

public class RefreshableListView extends ListviewWithScrollListener
{

    /**
     * Id of the pointer whose Y drives the drag; it is -1 after up or cancel, and moves are then
     * ignored until the next down.
     */
    private int activePointerId;
    protected com.jaltelio.QDReader.ui.widget.RefreshListView.RefreshFooterView footerView;
    private com.jaltelio.QDReader.ui.widget.RefreshListView.FooterRefreshListener footerListener;
    protected com.jaltelio.QDReader.ui.widget.RefreshListView.RefreshHeaderView headerView;
    private com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener headerListener;
    /**
     * Set when a sideways swipe over the second child is seen in this gesture, and cleared on each
     * down.
     */
    private boolean horizontalScroll;
    /**
     * Y of the previous event for the active pointer; each drag delta is measured from it.
     */
    private float lastY;
    protected boolean loadMoreEnabled;
    /**
     * Left null by initScrollListener unless the context is a MainGroupActivity whose mainScreen
     * is 0.
     */
    public TextView placeholderView;
    protected boolean refreshEnabled;
    // 0 idle, 1 at top, 2 pulling header, 3 refreshing/loading, 4 at bottom, 5 pulling footer
    private int refreshState;
    private int touchSlop;
    Handler handler = new Handler();
    /**
     * Position of the first down, used to tell a sideways swipe from a vertical pull.
     */
    private float downY = 0;
    private float downX = 0;

    static com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener getHeaderListener(RefreshableListView view)
    {
        return view.headerListener;
    }

    static com.jaltelio.QDReader.ui.widget.RefreshListView.FooterRefreshListener getFooterListener(RefreshableListView view)
    {
        return view.footerListener;
    }

    public RefreshableListView(Context context)
    {
        super(context);
        refreshEnabled = true;
        loadMoreEnabled = false;
        horizontalScroll = false;
        initScrollListener();
    }

    public RefreshableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        refreshEnabled = true;
        loadMoreEnabled = false;
        horizontalScroll = false;
        initScrollListener();
    }

    public final void addHeaderLayout()
    {
        // The header is passed as parent only for layout params; attachToRoot is false, so the
        // view is added by hand on the next line.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh, headerView, false);
        headerView.addView(view);
    }

    public final void addFooterLayout()
    {
        // Turning load-more on here is what lets canLoadMore report the bottom state; the footer
        // joins the list as a non-selectable footer with no data.
        loadMoreEnabled = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh, footerView, false);
        footerView.addView(view);
        addFooterView(footerView, null, false);
    }

    public final void setHeaderListener(com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener listener)
    {
        headerListener = listener;
    }

    public final void setFooterListener(com.jaltelio.QDReader.ui.widget.RefreshListView.FooterRefreshListener listener)
    {
        footerListener = listener;
    }

    public final void stopRefresh()
    {
        // Ignored while a refresh or load runs (state 3). Otherwise it scrolls to the top, resets
        // the header and runs the release logic again.
        if (refreshState != 3)
        {
            setSelectionFromTop(0, 0);
            headerView.reset();
            releaseHeader();
        }
    }

    public final void setHeaderCallback(com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderViewCallback callback)
    {
        headerView.callback = callback;
    }

    public final void setFooterCallback(com.jaltelio.QDReader.ui.widget.RefreshListView.FooterViewCallback callback)
    {
        footerView.callback = callback;
    }

    private void initScrollListener()
    {
        Context context = getContext();
        // This adds a second header ahead of the refresh header, which the sideways-swipe check in
        // dispatchTouchEvent needs.
        if ((context instanceof MainGroupActivity) && ((MainGroupActivity)context).mainScreen == 0)
        {
            placeholderView = new TextView(context);
            RelativeLayout container = new RelativeLayout(context);
            container.addView(placeholderView, 1, context.getResources().getDimensionPixelSize(R.dimen.length_55));
            addHeaderView(container);
            placeholderView.setVisibility(View.GONE);
        }
        headerView = new com.jaltelio.QDReader.ui.widget.RefreshListView.RefreshHeaderView(context, this);
        // The refresh header is non-selectable; footerView is only created here and is added to
        // the list in addFooterLayout.
        addHeaderView(headerView, null, false);
        footerView = new com.jaltelio.QDReader.ui.widget.RefreshListView.RefreshFooterView(getContext(), this);
        refreshState = 0;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void releaseHeader()
    {
        // Once the header is pulled past its trigger, the listener runs first, then the refresh
        // task is posted and state 3 stops touch handling; otherwise the header is released
        // without a refresh.
        if (headerView.isReadyToRefresh())
        {
            if (headerListener != null)
            {
                headerListener.onRefresh();
            }
            headerView.postRefreshTask(new com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshTask(this));
            refreshState = 3;
        } else
        {
            headerView.release();
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // During a refresh or load the state machine is skipped entirely.
        if (refreshState == 3)
        {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            downX = event.getX();
            activePointerId = MotionEventCompat.getPointerId(event, 0);
            lastY = event.getY();
            // Called for their side effect of setting state 1 or 4. If both edges hold, as when
            // every item fits on screen, canLoadMore runs last and state 4 wins.
            isAtTop();
            canLoadMore();
            horizontalScroll = false;
            break;

        case MotionEvent.ACTION_MOVE:
            // A move after up or cancel, with no new down, passes through unchanged.
            if (activePointerId == -1)
            {
                break;
            }
            // Edges are checked again only when idle, so a pull in progress keeps its state.
            if (refreshState == 0)
            {
                isAtTop();
                canLoadMore();
            }
            View view;
            int secondChildBottom;
            if (getHeaderViewsCount() > 1 && (view = getChildAt(1)) != null)
            {
                secondChildBottom = view.getBottom();
            } else
            {
                secondChildBottom = 0;
            }
            // a horizontal swipe inside the second child goes straight to the list
            if (secondChildBottom > 0 && event.getY() - downY < 20F && Math.abs(event.getX() - downX) > 20F && event.getY() < (float)secondChildBottom)
            {
                // The check allows under 20 px of downward travel and needs over 20 px of sideways
                // travel, with the finger above the second child's bottom. Once the flag is set,
                // the at-top branch cannot start a pull for the rest of the gesture.
                horizontalScroll = true;
                return super.dispatchTouchEvent(event);
            }
            if (refreshState == 1 && !horizontalScroll)
            {
                float y = MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId));
                int deltaY = (int)(y - lastY);
                lastY = y;
                // A downward step that also passes the slop test starts the pull. That move
                // reaches ListView as CANCEL so it drops its own scroll or press, and later moves
                // are consumed here. Any other step returns to idle.
                if (deltaY > 0 && !(Math.abs(y) < (float)touchSlop))
                {
                    refreshState = 2;
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                } else
                {
                    refreshState = 0;
                }
            } else
            if (refreshState == 4)
            {
                float y = MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId));
                int deltaY = (int)(y - lastY);
                lastY = y;
                // Mirrors the top case: an upward step starts pulling the footer.
                if (deltaY < 0 && !(Math.abs(y) < (float)touchSlop))
                {
                    refreshState = 5;
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                } else
                {
                    refreshState = 0;
                }
            }
            if (refreshState == 2)
            {
                float y = MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId));
                int deltaY = (int)(y - lastY);
                lastY = y;
                // Downward drags grow the header by a third of the finger's travel, so a 9 px step
                // adds 3 px and a 2 px step adds nothing because (2*3)/9 truncates to 0. Upward
                // drags shrink it one for one. Returning true keeps the list from scrolling.
                int headerHeight = headerView.getHeight();
                if (deltaY > 0)
                {
                    setHeaderHeight(headerHeight + (deltaY * 3) / 9);
                    return true;
                }
                setHeaderHeight(headerHeight + deltaY);
                return true;
            }
            if (refreshState == 5)
            {
                float y = MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId));
                int deltaY = (int)(y - lastY);
                lastY = y;
                // The footer changes by 5/9 of the travel, in the opposite direction. A -9 px step
                // adds 5 px, and a -1 px step adds nothing because -5/9 truncates to 0.
                int footerHeight = footerView.getHeight();
                footerView.setVisibleHeight(footerHeight - (deltaY * 5) / 9);
                return true;
            }
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            // A new finger takes over tracking; lastY is reset so the next delta does not jump.
            int pointerIndex = MotionEventCompat.getActionIndex(event);
            lastY = MotionEventCompat.getY(event, pointerIndex);
            activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
            break;

        case MotionEvent.ACTION_POINTER_UP:
            int actionIndex = MotionEventCompat.getActionIndex(event);
            // Only a lift of the tracked finger needs a hand-off. Tracking moves to index 1 if
            // index 0 lifted, else to index 0.
            if (MotionEventCompat.getPointerId(event, actionIndex) != activePointerId)
            {
                break;
            }
            int newIndex;
            if (actionIndex == 0)
            {
                newIndex = 1;
            } else
            {
                newIndex = 0;
            }
            lastY = MotionEventCompat.getY(event, newIndex);
            activePointerId = MotionEventCompat.getPointerId(event, newIndex);
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Clearing the id makes later moves ignored until the next down.
            activePointerId = -1;
            if (refreshState == 2)
            {
                releaseHeader();
            } else
            if (refreshState == 5)
            {
                // Works like the header case: the listener runs first, then the load task is
                // posted with the adapter count read now, and state 3 stops touch handling.
                if (footerView.isReadyToLoad())
                {
                    if (footerListener != null)
                    {
                        footerListener.onLoad();
                    }
                    int itemCount = getAdapter().getCount();
                    footerView.postLoadTask(new com.jaltelio.QDReader.ui.widget.RefreshListView.FooterLoadTask(this, itemCount));
                    refreshState = 3;
                } else
                {
                    footerView.reset();
                }
            }
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * In this class nothing else moves refreshState out of 3, because dispatchTouchEvent skips its
     * logic in that state; callers use this to turn pulling back on.
     */
    final void setRefreshState(int state)
    {
        refreshState = state;
    }

    private void setHeaderHeight(int height)
    {
        headerView.setVisibleHeight(height);
    }

    /**
     * At bottom means the last visible position is the adapter's last position (a count of 13
     * needs position 12), and the last child's bottom sits exactly at the list's height. State 4
     * is set only when true and never cleared here.
     */
    private boolean canLoadMore()
    {
        boolean atBottom = false;
        // An empty list, or load-more turned off, returns false and leaves the state unchanged.
        if (getChildCount() != 0 && loadMoreEnabled)
        {
            atBottom = false;
            if (getLastVisiblePosition() == getAdapter().getCount() - 1)
            {
                int childCount = getChildCount();
                atBottom = false;
                if (getChildAt(childCount - 1).getBottom() == getBottom() - getTop())
                {
                    atBottom = true;
                }
            }
            if (atBottom)
            {
                refreshState = 4;
            }
        }
        return atBottom;
    }

    /**
     * Returns true for an empty list without changing state. With refresh off it returns false.
     * Otherwise it returns true, and sets state 1, only when the first item is position 0 and its
     * top sits at the list's top edge.
     */
    private boolean isAtTop()
    {
        boolean result = true;
        boolean atTop = false;
        if (getChildCount() != 0)
        {
            if (!refreshEnabled)
            {
                result = false;
            } else
            {
                int firstVisiblePosition = getFirstVisiblePosition();
                if (getChildAt(0).getTop() == 0 && firstVisiblePosition == 0)
                {
                    atTop = true;
                }
                result = atTop;
                if (atTop)
                {
                    refreshState = 1;
                    return atTop;
                }
            }
        }
        return result;
    }

}
