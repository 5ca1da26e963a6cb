package com.jaltelio.QDReader.comic.ui.view;

/** Keeps a ComicReaderView on its page when its page list changes. */
public class ComicReaderAdapter {
	private final ComicReaderView view;

	ComicReaderAdapter(ComicReaderView view) {
		this.view = view;
	}

	public final void setCurrentItem(int position) {
		view.setPosition(position);
	}

	/** Stays at current, or goes back to the page kept as the place when current is lost. */
	public final void setCurrentItem(int kept, int current) {
		view.setPosition(current >= 0 ? current : kept);
	}
}
