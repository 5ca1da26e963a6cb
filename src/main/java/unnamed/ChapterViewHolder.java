/*
 * Caches one chapter row's name, update-time, lock and download-status views for reuse.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class ChapterViewHolder {
  TextView nameText;
  ImageView lockIcon;
  TextView updateText;
  ImageView downloadSuccessIcon;
  ImageView downloadFailIcon;
}
