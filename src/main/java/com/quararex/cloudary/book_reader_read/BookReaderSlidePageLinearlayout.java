/*
 * Empty LinearLayout subclass whose only constructor passes a null context.
 */
package com.quararex.cloudary.book_reader_read;

import android.widget.LinearLayout;

public class BookReaderSlidePageLinearlayout extends LinearLayout {

	
	protected BookReaderSlidePageLinearlayout() {
		super(null);
	}
}
