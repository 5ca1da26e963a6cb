/*
 * Holds a reply row's child views and is stored as the row's tag, so recycled rows skip repeated
 * lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ReplyViewHolder {
   TextView nameView;
   TextView fromView;
   TextView contentView;
   ImageView dividerView;
   TextView timeView;
   RelativeLayout innerView;
   RelativeLayout itemView;
}
