/*
 * Sends message 5 to BookListAdapter's handler when the footer's write-comment area is tapped;
 * nothing else happens here.
 */
package unnamed;

import android.view.View;

final class WriteCommentClickListener implements View.OnClickListener {
	final BookListAdapter adapter;

	WriteCommentClickListener(BookListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
        adapter.handler.sendEmptyMessage(5);
	}
}
