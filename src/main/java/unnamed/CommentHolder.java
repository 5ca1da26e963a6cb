/*
 * Holds the six text views of one comment row, so CommentAdapter looks them up once per inflated
 * row.
 */
package unnamed;

import android.widget.TextView;

final class CommentHolder{
	TextView author;
	TextView time;
	TextView content;
	TextView comeFrom;
	TextView count;
	TextView useful;
}
