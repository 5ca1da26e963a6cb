package com.quararex.cloudary.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * Wraps the title bar included as R.id.list_titlebar. The callers name the same views in several
 * ways, so layout, root and container are the bar itself, titleText and titleView the title,
 * backButton and leftLayout the back area, actionButton and actionView the action button, and
 * rightButton, rightLayout and rightView the right-hand button (hidden until a page shows it).
 */
public class TitleBar {
    final Context context;

    public final View layout;
    public final View root;
    public final View container;

    public final View backButton;
    public final View leftLayout;
    public final TextView backIcon;
    public final TextView titleText;
    public final TextView titleView;
    public final View rightLayout;
    public final View rightView;
    public final Button rightButton;
    public final View actionButton;
    public final View actionView;
    public final View searchButton;
    public final View menuButton;

    public TitleBar(Context context, View bar) {
        this.context = context;
        layout = bar;
        root = bar;
        container = bar;
        backButton = bar.findViewById(R.id.common_titlebar_left_layout);
        leftLayout = backButton;
        backIcon = (TextView) bar.findViewById(R.id.common_titlebar_left);
        titleText = (TextView) bar.findViewById(R.id.common_titlebar_name);
        titleView = titleText;
        rightLayout = bar.findViewById(R.id.common_titlebar_right);
        rightView = rightLayout;
        rightButton = (Button) bar.findViewById(R.id.common_titlebar_right);
        actionButton = bar.findViewById(R.id.common_titlebar_action);
        actionView = actionButton;
        searchButton = bar.findViewById(R.id.title_bar_search);
        menuButton = bar.findViewById(R.id.common_titlebar_menu);
    }

    /**
     * Shows or hides the back area. When shown it closes the activity, until a caller sets its own
     * listener.
     */
    public final void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && context instanceof Activity) {
            backButton.setOnClickListener(new FinishClickListener((Activity) context));
        }
    }

    public final void showBackButton(boolean visible) {
        setBackVisible(visible);
    }

    public final void setBackEnabled(boolean enabled) {
        setBackVisible(enabled);
    }

    public final void setLeftEnabled(boolean enabled) {
        setBackVisible(enabled);
    }

    public final void setBackMode(boolean enabled) {
        setBackVisible(enabled);
    }

    public final void setActionVisible(boolean visible) {
        actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    static final class FinishClickListener implements View.OnClickListener {
        final Activity activity;

        FinishClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
