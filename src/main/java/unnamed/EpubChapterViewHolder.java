package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one chapter row, looked up once when the row is inflated and kept in its tag.
 */
final class EpubChapterViewHolder {
   TextView chapterName;
   ImageView lockIcon;
   TextView updateDate;
   ImageView downloadSuccessIcon;
   ImageView downloadFailIcon;
}
