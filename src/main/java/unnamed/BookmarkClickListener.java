/*
 * Handles a tap on a bookmark row. Heading rows do nothing, while bookmark rows hide the reader's
 * view group with a BookmarkCallback, whose reset posts the reader message.
 */
package unnamed;

import android.view.View;

import com.quararex.cloudary.basetype.BookRecord;

final class BookmarkClickListener implements View.OnClickListener
{
  BookmarkClickListener(BookmarkAdapter adapter, int position, BookRecord bookmark)
  {
    this.adapter = adapter;
    this.position = position;
    this.bookmark = bookmark;
  }

  @Override
  public final void onClick(View view)
  {
	    if(this.adapter.getItemViewType(position)!= 0) 
	    {
	      this.adapter.activity.viewGroup.hide(new BookmarkCallback(this));
	    }

	}

  final BookmarkAdapter adapter;
  final int position;
  final BookRecord bookmark;
}
