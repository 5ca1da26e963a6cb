/*
 * Caches the cover, name and book-list views of one ranking row for TopListAdapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class TopListHolder {

	ImageView cover;
	TextView title;
	TextView books;
}
