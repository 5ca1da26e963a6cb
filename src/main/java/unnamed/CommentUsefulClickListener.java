/*
 * Opens the useful-vote dialog for a comment shown by CommentAdapter: the comment id is turned
 * into a string for BookReaderUsefulDialog.create, and showAndBindVotes displays it from the
 * adapter's context.
 */
package unnamed;

import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.widget.BookReaderUsefulDialog;

final class CommentUsefulClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final CommentInfo comment;
    
    CommentUsefulClickListener(CommentAdapter adapter, CommentInfo comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final void onClick( View view )
    {
        BookReaderUsefulDialog brud = BookReaderUsefulDialog.create(adapter.context, comment.commentId + "");
        brud.showAndBindVotes();
    }
}
