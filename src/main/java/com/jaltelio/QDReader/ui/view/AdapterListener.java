package com.jaltelio.QDReader.ui.view;

/** What the shelf's book list tells its screen: the picked count while editing, and a request to edit. */
public interface AdapterListener {
	/** The number of books picked in edit mode changed. */
	void onSelectionChanged(int count);

	/** A long press on a book asks for batch editing. */
	void onEditRequested();
}
