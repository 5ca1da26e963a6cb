/*
 * Holds a bookmark row's three text views so that a recycled row needs no lookups.
 */
package unnamed;

import android.widget.TextView;

final class BookmarkViewHolder {
	   TextView descriptionText;
	   TextView fromText;
	   TextView timeText;
	   final EpubBookmarkAdapter adapter;

	   BookmarkViewHolder(EpubBookmarkAdapter adapter2) {
	      adapter = adapter2;
	   }
	}
