package com.jaltelio.QDReader.ui.widget.RefreshListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * The pull view above a RefreshableListView's rows. It shows as much of its content as it is
 * pulled; pulled to the content's full height it is ready, and on release it either shows the
 * content while the refresh runs or folds away.
 */
public class RefreshHeaderView extends LinearLayout {
	public static final int STATE_PULL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	static final long TASK_DELAY = 1000;

	protected final RefreshableListView listView;
	HeaderViewCallback callback;
	private int visibleHeight;
	private int state = STATE_PULL;

	public RefreshHeaderView(Context context, RefreshableListView listView) {
		super(context);
		this.listView = listView;
		setOrientation(VERTICAL);
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** The height of the content when fully shown. */
	final int getContentHeight() {
		if (getChildCount() == 0) {
			return (int) (50 * getResources().getDisplayMetrics().density);
		}
		View content = getChildAt(0);
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return content.getMeasuredHeight();
	}

	public final void setVisibleHeight(int height) {
		visibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, visibleHeight);
		}
		params.height = visibleHeight;
		setLayoutParams(params);
		if (state != STATE_LOADING) {
			setState(visibleHeight >= getContentHeight() ? STATE_READY : STATE_PULL);
		}
	}

	final int getVisibleHeight() {
		return visibleHeight;
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			if (callback != null) {
				callback.onStateChanged(newState);
			}
		}
	}

	public final boolean isReadyToRefresh() {
		return state == STATE_READY;
	}

	/** Shows the whole content while loading and runs the task a moment later. */
	public final void postRefreshTask(Runnable task) {
		setVisibleHeight(getContentHeight());
		setState(STATE_LOADING);
		postDelayed(task, TASK_DELAY);
	}

	/** Folds away after a pull that was not far enough. */
	public final void release() {
		setVisibleHeight(0);
	}

	/** Folds away after loading, ready for the next pull. */
	public final void reset() {
		state = STATE_PULL;
		setVisibleHeight(0);
		if (callback != null) {
			callback.onStateChanged(STATE_PULL);
		}
	}
}
