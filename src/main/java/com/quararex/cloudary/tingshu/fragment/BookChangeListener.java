/*
 * Callback receiving a changed book with an integer code and parameters.
 */
package com.quararex.cloudary.tingshu.fragment;

import com.quararex.cloudary.basetype.Book;

public abstract interface BookChangeListener {
	public abstract void onBookChanged(Book book, int code, Object params);
}
