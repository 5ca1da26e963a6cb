package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltelio.QDReader.ui.view.BooksAdapter;

/**
 * The shelf's drawer: the shelf list slides out from the left. While locked (batch editing) it takes
 * no touches; a closed pane opens only by a drag that starts at the left edge, so the book list
 * under it still scrolls.
 */
public class QDSlidingPaneLayout extends SlidingPaneLayout {
	private boolean locked;
	private int edgeWidth;
	private boolean edgeDrag = true;
	private BooksAdapter adapter;
	private PanelSlideListener paneListener;

	public QDSlidingPaneLayout(Context context) {
		super(context);
	}

	public QDSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPaneListener(PanelSlideListener listener) {
		paneListener = listener;
		setPanelSlideListener(listener);
	}

	/** The book list under the pane; no drag opens the pane while it is editing. */
	public void bindAdapter(BooksAdapter adapter) {
		this.adapter = adapter;
	}

	public void initPane() {
		setSliderFadeColor(Color.TRANSPARENT);
		setCoveredFadeColor(0x66000000);
	}

	public void initShadow() {
		setShadowDrawable(new ColorDrawable(0x33000000));
	}

	/** Drags that open the pane start within 30 dp of the left edge. */
	public void initEdge() {
		edgeWidth = (int) (30 * getResources().getDisplayMetrics().density);
	}

	public void lockPane() {
		locked = true;
	}

	/** Unlocks the pane and closes it. */
	public void resetPane() {
		locked = false;
		closePane();
	}

	/** Open only when the pane can slide at all (a layout too wide to overlap shows both). */
	/** A pane that is closed already (or can't slide) reports closed at once, so a queued selection still runs. */
	@Override
	public boolean closePane() {
		boolean sliding = super.closePane();
		if (!sliding && paneListener != null && getChildCount() > 1) {
			paneListener.onPanelClosed(getChildAt(1));
		}
		return sliding;
	}

	public boolean isPaneOpen() {
		return isSlideable() && isOpen();
	}

	private boolean touchAllowed(MotionEvent ev) {
		if (locked || (adapter != null && adapter.isEditMode())) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			edgeDrag = isOpen() || edgeWidth <= 0 || ev.getX() <= edgeWidth;
		}
		return edgeDrag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchAllowed(ev) && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchAllowed(ev) && super.onTouchEvent(ev);
	}
}
