/*
 * Handles a tap on a comment's useful count in BookListAdapter: builds a BookReaderUsefulDialog
 * from the adapter's context and the comment id turned into a string, then calls showAndBindVotes
 * on it.
 */
package unnamed;

import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.widget.BookReaderUsefulDialog;

final class BookListUsefulListener implements View.OnClickListener {
	final BookListAdapter adapter;
	final CommentInfo comment;

	BookListUsefulListener(BookListAdapter adapter, CommentInfo comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public final void onClick(View view) {
        BookReaderUsefulDialog brud = BookReaderUsefulDialog.create(adapter.context, comment.commentId + "");
        brud.showAndBindVotes();
	}
}
