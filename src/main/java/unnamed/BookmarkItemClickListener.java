/*
 * Handles a tap on a bookmark row. Rows whose view type is not 0 hide the activity's book view and
 * pass a callback that keeps this listener's adapter, position and bookmark.
 */
package unnamed;

import android.view.View;

import com.quararex.cloudary.basetype.BookRecord;

final class BookmarkItemClickListener implements View.OnClickListener {
	   final EpubBookmarkAdapter adapter;
	   final int position;
	   final BookRecord bookmark;

	   BookmarkItemClickListener(EpubBookmarkAdapter adapter, int position, BookRecord bookmark) {
	      this.adapter = adapter;
	      this.position = position;
	      this.bookmark = bookmark;
	   }

	   public final void onClick(View v) {
	      if (adapter.getItemViewType(position) != 0) {
	         adapter.activity.bookView.hide(new EpubBookmarkCallback(this));
	      }

	   }
	}
