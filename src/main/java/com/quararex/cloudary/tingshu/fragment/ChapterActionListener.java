/*
 * Callbacks through which a host receives page and chapter selection, coded actions with
 * parameters, book-specific actions and a reset request.
 */
package com.quararex.cloudary.tingshu.fragment;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;

public abstract interface ChapterActionListener {
	
	public abstract void onPageSelected(final int page);
	
	public abstract void onChapterSelected(OneChapter chapter);

	public abstract void onAction(int code, Object params);

	public abstract void onBookAction(Book book, int code, Object params);

	public abstract void onReset();
}
