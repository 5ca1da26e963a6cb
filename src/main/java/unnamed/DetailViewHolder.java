/*
 * Holds the text, cover and icon views of one detail row so that a recycled row can be filled
 * without repeated view lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class DetailViewHolder
{
	TextView title;
	TextView count;
	TextView label;
	TextView status;
	TextView info;
	TextView tag;
	TextView extra;
	TextView subtitle;
	TextView author;
	TextView description;
	TextView time;
	ImageView cover;
	ImageView icon;
}
