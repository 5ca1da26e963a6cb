/*
 * Holds the views of one book list row so that a recycled row can be filled without looking its
 * views up again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class BookListViewHolder
{
	TextView name;
	TextView info;
	ImageView cover;
	TextView description;
	TextView chapterInfo;
	TextView chapterTime;
	View musicBadge;
	View freeBadge;
}
