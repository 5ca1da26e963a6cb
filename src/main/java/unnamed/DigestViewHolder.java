/*
 * Holds the four text views of one digest row, which DigestAdapter.getView fills and keeps in the
 * row's tag.
 */
package unnamed;

import android.widget.TextView;

final class DigestViewHolder
{
  TextView title;
  TextView source;
  TextView annotation;
  TextView time;
}
