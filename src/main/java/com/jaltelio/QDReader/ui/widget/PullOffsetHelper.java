package com.jaltelio.QDReader.ui.widget;

/**
 * Turns a drag of a QDPullDownListView into the stretched view's new bottom: half the drag
 * distance is added to the bottom at the start, up to the end point's bottom.
 */
class PullOffsetHelper {
	private static final float DAMPING = 0.5f;
	private final QDPullDownListView listView;
	private final int startBottom;
	private final int endBottom;

	PullOffsetHelper(QDPullDownListView listView, int startLeft, int startBottom, int endLeft, int endBottom) {
		this.listView = listView;
		this.startBottom = startBottom;
		this.endBottom = endBottom;
	}

	final int computeOffset(float dragY) {
		return Math.min(endBottom, startBottom + (int) (dragY * DAMPING));
	}
}
