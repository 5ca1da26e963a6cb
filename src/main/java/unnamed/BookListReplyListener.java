/*
 * Opens the PageReply activity for one comment when its BookListAdapter row is tapped, passing the
 * CommentInfo under the "COMMENT" extra and starting it from the adapter's context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageReply;
import com.quararex.cloudary.basetype.CommentInfo;

final class BookListReplyListener implements View.OnClickListener {
	final BookListAdapter adapter;
	final CommentInfo comment;

	BookListReplyListener(BookListAdapter adapter, CommentInfo comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, PageReply.class);
        intent.putExtra("COMMENT", comment);
        adapter.context.startActivity(intent);
	}
}
