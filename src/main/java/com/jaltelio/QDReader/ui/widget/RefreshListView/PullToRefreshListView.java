/*
 * Turns the refreshable list into a pull-down-to-refresh list. Construction inflates the refresh
 * layout into the header and installs a PullHeaderCallback. The other methods show or hide the
 * optional placeholder row, recolor the header's refresh text, and pass the refresh listener and
 * enabled flag to the base class. The placeholder methods check for null because the base
 * constructor creates that row only for one activity state.
 */
package com.jaltelio.QDReader.ui.widget.RefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quararex.cloudary.R;

public class PullToRefreshListView extends RefreshableListView
{

    public PullToRefreshListView(Context context)
    {
        super(context);
        // initView uses headerView, which the base constructor has already created.
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public final void showPlaceholder()
    {
        if (placeholderView != null)
        {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    public final void hidePlaceholder()
    {
        if (placeholderView != null)
        {
            placeholderView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 2 when the placeholder's container is detached and the list is at its start,
     * 1 when the placeholder is still visible on screen, otherwise 0.
     */
    public final int getPlaceholderState()
    {
        int state = 0;
        if (placeholderView != null && placeholderView.getVisibility() != View.GONE)
        {
            // A null grandparent means the placeholder's RelativeLayout container is not attached,
            // so only the list's first visible position can give state 2.
            if (placeholderView.getParent().getParent() == null)
            {
                if (getFirstVisiblePosition() <= 0)
                {
                    state = 2;
                }
            } else
            {
                int placeholderLocation[] = new int[2];
                placeholderView.getLocationOnScreen(placeholderLocation);
                int listLocation[] = new int[2];
                getLocationOnScreen(listLocation);
                // Compares the placeholder's bottom edge on screen with the list's top edge. For
                // example, a placeholder at y 100 with height 55 against a list top of 120 gives
                // 155 > 120, so part of it still shows and 1 is returned.
                if (placeholderLocation[1] + placeholderView.getHeight() > listLocation[1])
                {
                    return 1;
                }
            }
        }
        return state;
    }

    private void initView(Context context)
    {
        addHeaderLayout();
        setHeaderCallback(new PullHeaderCallback(this, context));
    }

    public final void setTextHighlight(boolean highlighted)
    {
        TextView refreshText = (TextView)headerView.findViewById(R.id.refresh_text);
        headerView.findViewById(R.id.refresh_icon);
        if (highlighted)
        {
            // Light grey when highlighted, darker grey otherwise, both as opaque ARGB colors.
            refreshText.setTextColor(0xffcccccc);
        } else
        {
            refreshText.setTextColor(0xff666666);
        }
    }

    /** The listener told when the header is let go far enough down. */
    public final void setRefreshListener(HeaderRefreshListener listener)
    {
        setHeaderListener(listener);
    }

    public final void setRefreshEnabled(boolean enabled)
    {
        // isAtTop in the base class reads this flag, so while it is false a touch never reaches
        // the at-top state and the header cannot be pulled.
        refreshEnabled = enabled;
    }
}
