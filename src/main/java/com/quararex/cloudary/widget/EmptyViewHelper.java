package com.quararex.cloudary.widget;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * The view a page shows in place of its list while it loads, when the list is empty, or when
 * loading failed. It fills the given empty view (android.R.id.empty) with a progress circle and
 * a message; a tap on a message sends its type to the handler, which reloads on type 1.
 */
public final class EmptyViewHelper {

    private final View emptyView;
    private ProgressBar progressBar;
    private TextView messageView;

    public EmptyViewHelper(View emptyView) {
        this.emptyView = emptyView;
        if (emptyView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) emptyView;
            LinearLayout box = new LinearLayout(emptyView.getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(emptyView.getContext());
            messageView = new TextView(emptyView.getContext());
            messageView.setGravity(Gravity.CENTER);
            int pad = (int) (16 * emptyView.getResources().getDisplayMetrics().density);
            messageView.setPadding(pad, pad, pad, pad);
            box.addView(progressBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            box.addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(View.GONE);
            }
            group.addView(box, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (emptyView instanceof TextView) {
            messageView = (TextView) emptyView;
        }
    }

    public final void showLoading() {
        show(null, null, 0, true);
    }

    public final void showEmptyLoading() {
        showLoading();
    }

    public final void stopLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void start() {
        showLoading();
    }

    /** Ends the loading state and takes the view away. */
    public final void stop() {
        stopLoading();
        hide();
    }

    public final void hideLoading() {
        stopLoading();
    }

    public final void hideEmptyView() {
        hide();
    }

    /** A message; type 1 is an error with reload on tap, type 2 says there is no data. */
    public final void showState(String message, Handler handler, int type) {
        show(message, handler, type, false);
    }

    public final void showTip(String message, Handler handler, int type) {
        showState(message, handler, type);
    }

    public final void load(String message, Handler handler, int type) {
        showState(message, handler, type);
    }

    public final void showSimpleMessage(String message, Handler handler) {
        showMessage(message, handler);
    }

    public final void showMessage(String message, Handler handler) {
        showState(message, handler, 1);
    }

    public final void showEmpty() {
        showState(emptyView.getContext().getString(R.string.util_empty_data), null, 2);
    }

    /**
     * Ends loading and takes the view away; callers then show a message for empty data only
     * (handleLoadResult).
     */
    public final void showError() {
        stop();
    }

    public final void showEmptyError() {
        showError();
    }

    /** A tap on the shown message runs action instead of the handler's reload. */
    public final void setRetryAction(View.OnClickListener action) {
        emptyView.setOnClickListener(action);
    }

    public final void show() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        emptyView.setVisibility(View.GONE);
    }

    private void show(String message, final Handler handler, final int type, boolean loading) {
        emptyView.setVisibility(View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (messageView != null) {
            messageView.setText(loading ? emptyView.getContext().getString(R.string.util_loading)
                    : message);
            messageView.setVisibility(View.VISIBLE);
        }
        if (handler != null && !loading) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    handler.sendEmptyMessage(type);
                }
            });
        } else {
            emptyView.setOnClickListener(null);
            emptyView.setClickable(false);
        }
    }
}
