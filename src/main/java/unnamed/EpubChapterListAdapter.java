package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.epubreader.EpubBookReaderActivity;

import java.util.ArrayList;

/**
 * Lists a book's chapters under volume header rows. A header is a OneChapter with chapterId -1
 * whose title is the volume name. View type 0 is a header and 1 is a chapter.
 */
public final class EpubChapterListAdapter extends BaseAdapter {
   EpubBookReaderActivity activity;
   /**
    * Holds OneChapter items, headers included. setChapters replaces the whole list.
    */
   public ArrayList chapters;
   protected LayoutInflater inflater;
   private boolean hideDownloadStatus = false;
   private boolean showUpdateTime = false;
   private int lastReadChapterId;

   public EpubChapterListAdapter(EpubBookReaderActivity activity) {
      this.activity = activity;
      this.chapters = new ArrayList();
      this.inflater = LayoutInflater.from(this.activity);
   }

   public final void setLastReadChapterId(int chapterId) {
      this.lastReadChapterId = chapterId;
   }

   /**
    * Builds the header-and-chapter list from the given chapters, in their order. The caller's list
    * is copied and not modified, but each chapter's volumeIndex is set. Only consecutive chapters
    * with equal, non-null volume names share a header, so a repeated name further on starts a new
    * group. Example: volumes A, A, B give [header A, c1, c2, header B, c3] with volumeIndex 1, 1,
    * 2. An empty list gives an empty adapter.
    */
   public final void setChapters(ArrayList list) {
      int index = 0;
      ArrayList remaining = new ArrayList(list);
      ArrayList grouped = new ArrayList();
      int groupSize = 1;
      int position = 0;
      int groupIndex = 0;

      // Moves each run of chapters sharing a volume name into grouped, behind a header item (id -1)
      while (remaining.size() > 0 && position < remaining.size()) {
         // position and groupSize advance together, so position is always groupSize - 1 and the
         // run being scanned starts at index 0.
         if (position + 1 != remaining.size()) {
            if (((OneChapter) remaining.get(position)).bookUrl != null
                  && ((OneChapter) remaining.get(position)).bookUrl.equals(((OneChapter) remaining.get(position + 1)).bookUrl)) {
               position++;
               groupSize++;
               continue;
            }

            // The run ended before the last element, so it is emitted, its chapters leave
            // remaining, and the scan restarts at index 0.
            groupIndex++;
            if (groupSize == 1) {
               OneChapter header = new OneChapter();
               header.title = ((OneChapter) remaining.get(position)).bookUrl;
               header.chapterId = -1;
               grouped.add(header);
               ((OneChapter) remaining.get(position)).volumeIndex = groupIndex;
               grouped.add(remaining.get(position));
            } else {
               int m = 0;
               // m walks the run from index 0. m < n always holds here because n - m equals
               // position, which is at least 1.
               for (int n = position; n < position + groupSize && m < n; n++, m++) {
                  if (n == position) {
                     OneChapter header = new OneChapter();
                     header.title = ((OneChapter) remaining.get(m)).bookUrl;
                     header.chapterId = -1;
                     grouped.add(header);
                  }

                  ((OneChapter) remaining.get(m)).volumeIndex = groupIndex;
                  grouped.add(remaining.get(m));
               }
            }

            // Takes the emitted chapters out so the next scan starts at the following run.
            remaining.removeAll(grouped);
            groupSize = 1;
            position = 0;
            continue;
         }

         // Reached only when the run extends to the end of remaining, so it covers every element
         // left. Its group number is one past the last.
         int lastGroupIndex = groupIndex + 1;
         OneChapter header = new OneChapter();
         header.title = ((OneChapter) remaining.get(position)).bookUrl;
         header.chapterId = -1;
         grouped.add(header);

         for (; index < groupSize; index++) {
            ((OneChapter) remaining.get(index)).volumeIndex = lastGroupIndex;
            grouped.add(remaining.get(index));
         }
         break;
      }

      // Drop headers whose volume name is empty
      ArrayList emptyHeaders = new ArrayList();
      for (OneChapter chapter : (ArrayList<OneChapter>) grouped) {
         // Headers with a null title are kept. Only empty-string titles are removed, which leaves
         // their chapters without a header.
         if (chapter.title != null && chapter.chapterId == -1 && chapter.title.equals("")) {
            emptyHeaders.add(chapter);
         }
      }

      grouped.removeAll(emptyHeaders);
      this.chapters = grouped;
   }

   public final void setShowUpdateTime(boolean show) {
      this.showUpdateTime = show;
   }

   public final int getCount() {
      return this.chapters != null?this.chapters.size():0;
   }

   public final Object getItem(int position) {
      return this.chapters != null?this.chapters.get(position):null;
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      // An empty list returns null rather than a row view.
      if(this.chapters.size() <= 0) {
         convertView = null;
      } else {
         EpubChapterViewHolder holder;
         if(convertView == null) {
            holder = new EpubChapterViewHolder();
            convertView = this.inflater.inflate(R.layout.item_list_chapterv2, null);
            holder.chapterName = (TextView)convertView.findViewById(R.id.item_chapter_chaptername);
            holder.lockIcon = (ImageView)convertView.findViewById(R.id.item_list_chapter_lock);
            holder.updateDate = (TextView)convertView.findViewById(R.id.item_chapter_update_date);
            holder.downloadSuccessIcon = (ImageView)convertView.findViewById(R.id.item_chapter_download_status_success);
            holder.downloadFailIcon = (ImageView)convertView.findViewById(R.id.item_chapter_download_status_unsuccess);
            convertView.setTag(holder);
         } else {
            holder = (EpubChapterViewHolder)convertView.getTag();
         }

         OneChapter chapter = (OneChapter)this.chapters.get(position);
         // Header-only styling is never undone for chapter rows. getViewTypeCount makes a recycled
         // header view come back only for a header.
         if(this.getItemViewType(position) == 0) {
            holder.chapterName.setTextSize(14.0F);
            holder.chapterName.setPadding(0, 0, 0, 0);
         }

         holder.chapterName.setText(CharMapper.mapIfEnabled(chapter.title));
         // Update time shows only on chapter rows, when enabled and non-empty.
         if(this.getItemViewType(position) != 0 && this.showUpdateTime && chapter.chapterPath != null && chapter.chapterPath.length() > 0) {
            holder.updateDate.setVisibility(View.VISIBLE);
            holder.updateDate.setText(this.activity.getString(R.string.chapter_update_time) + chapter.chapterPath);
         } else {
            holder.updateDate.setVisibility(View.GONE);
         }

         if(this.getItemViewType(position) == 0) {
            // The lock icon still takes its space.
            holder.lockIcon.setVisibility(View.INVISIBLE);
            convertView.setBackgroundColor(-13553359);
            ((RelativeLayout)holder.updateDate.getParent()).setPadding(5, 7, 0, 7);
         } else {
            // Rows are matched by id against setLastReadChapterId; the field is 0 until that is
            // called.
            if(chapter.chapterId == this.lastReadChapterId) {
               convertView.setBackgroundResource(R.drawable.selector_bookread_last_read_chapter_item);
            } else {
               convertView.setBackgroundResource(R.drawable.selector_bookread_chapter_item);
            }

            if(this.hideDownloadStatus) {
               holder.downloadSuccessIcon.setVisibility(View.GONE);
               holder.downloadFailIcon.setVisibility(View.GONE);
            }
         }

         // A new listener is bound on every call so it carries this row's current position and
         // chapter.
         convertView.setOnClickListener(new ChapterClickListener(this, position, chapter));
      }

      return convertView;
   }

   /**
    * Returns the volumeIndex of the first item with this id, or 0 when none matches.
    */
   public final int getGroupIndex(int chapterId) {
      for (OneChapter chapter : (ArrayList<OneChapter>) this.chapters) {
         if (chapter.chapterId == chapterId) {
            return chapter.volumeIndex;
         }
      }

      return 0;
   }

   /**
    * Must cover every value getItemViewType returns: 0, 1 and 2.
    */
   public final int getViewTypeCount() {
      return 3;
   }

   public final int getItemViewType(int position) {
      // 2 is returned only for position == size, one past the rows getCount reports.
      return position == this.chapters.size()?2:(((OneChapter)this.chapters.get(position)).chapterId == -1?0:1);
   }
}
