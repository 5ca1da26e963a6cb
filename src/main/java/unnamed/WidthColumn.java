/*
 * Pairs a text view with its estimated pixel width so CategoryListAdapter can sort columns
 * narrowest first and write trimmed text back to the right view.
 */
package unnamed;

import android.widget.TextView;

final class WidthColumn implements Comparable {
	public WidthColumn(CategoryListAdapter adapter, int width,
			TextView textView) {
		super();
		this.adapter = adapter;
		this.width = width;
		this.textView = textView;
	}

	@Override
	public final int compareTo(Object obj) {
		return this.width <= ((WidthColumn) obj).width ? this.width != ((WidthColumn) obj).width ? -1
				: 0
				: 1;
	}

	final CategoryListAdapter adapter;
	int width;
	TextView textView;

}
