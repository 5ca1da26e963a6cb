package unnamed;

import android.widget.TextView;

/**
 * Cached text views of one bookmark row, stored as that row's tag.
 */
final class BookmarkViewHolder {
	   TextView descriptionText;
	   TextView fromText;
	   TextView timeText;
	   final BookmarkAdapter2 adapter;

	   BookmarkViewHolder(BookmarkAdapter2 adapter2) {
	      adapter = adapter2;
	   }
	}
