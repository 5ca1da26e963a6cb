/*
 * Backs a chapter list by regrouping a flat list of OneChapter rows into volume headers (chapterId
 * -1), each followed by its chapters, with an optional tail row after them. getItemViewType maps
 * each position to 0 for a header, 1 for a chapter or 2 for the tail at position chapters.size(),
 * and getView, getCount and the click listeners all branch on that value. Chapter taps go through
 * ChapterItemClickListener and tail taps through ChapterTailClickListener, and both reach back
 * into the activity. Grouping reads pageChapter's read mode, so it needs the reader constructor.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.bookreader.PageBookReadChapter;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChapterListAdapter extends BaseAdapter {

  /**
   * Rows in display order, headers included. The field is public, so callers can fill it without
   * grouping.
   */
  public ArrayList chapters;

  /**
   * Holds a chapterId, not a position: the chapter row whose id equals it gets the last-read
   * background.
   */
  private int lastReadIndex;
  /**
   * Null when the catalogue constructor builds the adapter; getView and ChapterItemClickListener
   * check for that.
   */
  BookReaderActivity activity;
  protected LayoutInflater inflater;
  private PageBookReadChapter pageChapter;
  private View tailView;
  private TextView tailText;
  private ProgressBar tailProgress;
  /**
   * Set from isLocalBook in the reader constructor; together with tailVisible it decides whether
   * getCount adds the tail row.
   */
  private boolean showTailEnabled = false;
  /**
   * When true, chapter rows with a non-empty chapterPath show that path after the update-time
   * label.
   */
  private boolean showUpdateTime = false;
  private boolean loadingEnabled = false;
  public boolean tailVisible = true;

  public ChapterListAdapter(BookReaderActivity activity, PageBookReadChapter pageChapter) {
    this.activity = activity;
    chapters = new ArrayList();

    inflater = LayoutInflater.from(this.activity);
    this.pageChapter = pageChapter;

    // Init tail view
    tailView = inflater.inflate(R.layout.item_list_chapter_tailview, null);
    tailProgress = (ProgressBar) (tailView.findViewById(R.id.item_chapter_list_tail_progress));
    tailText = (TextView) (tailView.findViewById(R.id.item_chapter_list_tail_view_tip));
    tailView.setOnClickListener(new ChapterTailClickListener(this));

    showTailEnabled = activity.getBook().isLocalBook();
  }

  /**
   * The chapter catalogue page's list: no reader behind it, so it shows chapter rows without a
   * tail or download status, and taps open nothing. Its rows are set into chapters directly.
   */
  public ChapterListAdapter(Context context, CallbackHandler handler) {
    // Only the list and the inflater are set here; activity, pageChapter and the tail views stay
    // null.
    chapters = new ArrayList();
    inflater = LayoutInflater.from(context);
  }

  /**
   * Writes the tail row's tip; the spinner shows only while isLoading is true.
   */
  public final void showTailMessage(String message, boolean isLoading) {
    tailText.setText(message);
    if (isLoading) {
      tailProgress.setVisibility(View.VISIBLE);
    } else {
      tailProgress.setVisibility(View.GONE);
    }
  }

  public final void setLastReadIndex(int lastReadIndex) {
    this.lastReadIndex = lastReadIndex;
  }

  /**
   * items is copied before grouping, but the chapters in it get their sortOrder set in place.
   */
  public final void setChapters(ArrayList items) {
    this.chapters = groupChaptersByVolume(items);
  }

  public final void setChaptersWithParseProgress(ArrayList items, int percent) {
    this.chapters = groupChaptersByVolume(items);
    // A value above 100 means parsing is done, so a toast shows and no progress is added.
    // Otherwise the first row's subtitle gets a second line: for example, percent 40 appends a
    // newline, the parsing label and "40%".
    if (percent > 100) {
      UiUtil.showShortToast(activity, activity.getString(R.string.chapter_parse_finished));
    } else if (!this.chapters.isEmpty()) {
      ((OneChapter) this.chapters.get(0)).subtitle += "\n" + activity.getString(R.string.chapter_parsing) + percent + "%";
    }
  }

  public final void enableTail() {
    tailVisible = true;
  }

  public final void setShowUpdateTime(boolean showUpdateTime) {
    this.showUpdateTime = showUpdateTime;
  }

  @Override
  public final int getCount() {
    if (chapters != null) {
      // For example, 10 rows in a local book with the tail visible give a count of 11, and
      // position 10 is the tail with view type 2.
      return showTailEnabled && tailVisible ? chapters.size() + 1 : chapters.size();
    }

    return 0;
  }

  @Override
  public final Object getItem(int position) {
    if (chapters != null) {
      return chapters.get(position);
    }

    return null;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view;
    // The tail always returns the one tailView built in the constructor and ignores convertView.
    if (getItemViewType(position) == 2) {
      view = tailView;
    } else {
      if (chapters.size() <= 0) {
        return null;
      }

      OneChapter chapterItem = (OneChapter) chapters.get(position);
      ChapterViewHolder holder;
      // Because getViewTypeCount reports separate types, ListView recycles only views of the same
      // type, so a reused row came from this branch and carries its holder.
      if (convertView == null) {
        holder = new ChapterViewHolder();
        view = inflater.inflate(R.layout.item_list_chapterv2, null);
        holder.nameText = (TextView) view.findViewById(R.id.item_chapter_chaptername);
        holder.lockIcon = (ImageView) view.findViewById(R.id.item_list_chapter_lock);
        holder.updateText = (TextView) view.findViewById(R.id.item_chapter_update_date);
        holder.downloadSuccessIcon = (ImageView) view.findViewById(R.id.item_chapter_download_status_success);
        holder.downloadFailIcon = (ImageView) view.findViewById(R.id.item_chapter_download_status_unsuccess);
        view.setTag(holder);
      } else {
        view = convertView;
        holder = (ChapterViewHolder) view.getTag();
      }
      // Reading mode 1 shows the subtitle as stored and gives headers size-14 text with no
      // padding; other modes pass the subtitle through CharMapper.mapChars first.
      if (CloudaryApplication.readingMode == 1) {
        if (getItemViewType(position) == 0) {
          holder.nameText.setTextSize(14);
          holder.nameText.setPadding(0, 0, 0, 0);
        }
        holder.nameText.setText(chapterItem.subtitle);
      } else {
        holder.nameText.setText(CharMapper.mapChars(true, chapterItem.subtitle));
      }

      // Volume headers don't show update time
      if (getItemViewType(position) != 0 && showUpdateTime && chapterItem.chapterPath != null && chapterItem.chapterPath.length() > 0) {
        holder.updateText.setVisibility(View.VISIBLE);
        holder.updateText.setText(activity.getString(R.string.chapter_update_time) + chapterItem.chapterPath);
      } else {
        holder.updateText.setVisibility(View.GONE);
      }
      // Headers get no lock, a fixed dark background and their own padding.
      if (getItemViewType(position) == 0) {
        holder.lockIcon.setVisibility(View.INVISIBLE);
        view.setBackgroundColor(0xFF313131);
        ((RelativeLayout) holder.updateText.getParent()).setPadding(5, 7, 0, 7);
      } else {
        // The check compares chapterId, so the highlight follows the chapter whatever its
        // position.
        if (chapterItem.chapterId == this.lastReadIndex) {
          view.setBackgroundResource(R.drawable.selector_bookread_last_read_chapter_item);
        } else {
          view.setBackgroundResource(R.drawable.selector_bookread_chapter_item);
        }
        // Unpurchased rows show a lock: an open lock if paid, with download status taken from
        // visible, or else a closed lock with no status. Purchased rows hide the lock and show
        // download status from visible.
        if (!chapterItem.purchased) {
          holder.lockIcon.setVisibility(View.VISIBLE);
          if (chapterItem.paid) {
            holder.lockIcon.setImageResource(R.drawable.ic_chapter_lock_open);

            if (chapterItem.visible) {
              holder.downloadSuccessIcon.setVisibility(View.VISIBLE);
              holder.downloadFailIcon.setVisibility(View.GONE);
            } else {
              holder.downloadSuccessIcon.setVisibility(View.GONE);
              holder.downloadFailIcon.setVisibility(View.VISIBLE);
            }
          } else {
            holder.lockIcon.setImageResource(R.drawable.ic_chapter_lock);
            holder.downloadSuccessIcon.setVisibility(View.GONE);
            holder.downloadFailIcon.setVisibility(View.GONE);
          }
        } else {
          holder.lockIcon.setVisibility(View.INVISIBLE);
          if (chapterItem.visible) {
            holder.downloadSuccessIcon.setVisibility(View.VISIBLE);
            holder.downloadFailIcon.setVisibility(View.GONE);
          } else {
            holder.downloadSuccessIcon.setVisibility(View.GONE);
            holder.downloadFailIcon.setVisibility(View.VISIBLE);
          }
        }

        // Local books, sourceType 1 and the catalogue page never show download status, overriding
        // the choice above.
        if (activity == null || activity.getBook().isLocalBook() || activity.getBook().sourceType == 1) {
          holder.downloadSuccessIcon.setVisibility(View.GONE);
          holder.downloadFailIcon.setVisibility(View.GONE);
        }
      }
      // Headers get a listener too; ChapterItemClickListener ignores them by their view type.
      view.setOnClickListener(new ChapterItemClickListener(this, position, chapterItem));
    }

    return view;
  }

  /**
   * Builds the display rows from items according to the read mode. Mode 0 splits items into runs
   * of adjacent chapters with equal bookUrl, puts a header titled with that bookUrl before each
   * run, and stamps each chapter's sortOrder with its 1-based run number. For example, bookUrls A,
   * A, B give [header A, A1, A2, header B, B1] with sortOrders 1, 1, 2. Mode 1 puts one header
   * titled with the book id before all the items, unchanged. Any other mode gives an empty list.
   */
  private ArrayList groupChaptersByVolume(ArrayList items) {
    ArrayList itemList = new ArrayList(items);
    ArrayList sortedList = new ArrayList();

    // Group the volume and chapters
    if (pageChapter.getReadMode() == 0) {
      // pageChapterCount is the length of the run that ends at index; currentPageHashCode is the
      // run number written into sortOrder.
      int pageChapterCount = 1;
      int index = 0;
      int currentPageHashCode = 0;
      while (itemList.size() > 0 && index < itemList.size()) {
        if (index + 1 != itemList.size()) {
          // A null bookUrl never matches, so that chapter ends its run.
          if (((OneChapter) itemList.get(index)).bookUrl != null && ((OneChapter) itemList.get(index)).bookUrl.equals(((OneChapter) itemList.get(index + 1)).bookUrl)) {
            // Match
            index++;
            pageChapterCount++;
            continue;
          }
          // Not Match
          currentPageHashCode++;
          if (pageChapterCount == 1) {
            // Single-chapter volume
            OneChapter header2 = new OneChapter();
            header2.subtitle = ((OneChapter) itemList.get(index)).bookUrl;
            header2.chapterId = -1;
            sortedList.add(header2);

            ((OneChapter) itemList.get(index)).sortOrder = currentPageHashCode;
            sortedList.add(itemList.get(index));
          } else {
            // Each run starts at 0, so index here equals pageChapterCount - 1. k therefore walks
            // from 0 to index while j runs upward from index, and k < j holds because index is at
            // least 1. For A, A, B this gives index 1 and count 2, adding header A and then items
            // 0 and 1.
            for (int j = index, k = 0; j < index + pageChapterCount && k < j; j++, k++) {
              if (j == index) {
                OneChapter header2 = new OneChapter();
                header2.subtitle = ((OneChapter) itemList.get(k)).bookUrl;
                header2.chapterId = -1;
                sortedList.add(header2);
              }
              ((OneChapter) itemList.get(k)).sortOrder = currentPageHashCode;
              sortedList.add(itemList.get(k));
            }
          }
          // Removing the emitted chapters puts the next run at the front of the list, which is why
          // index and the count restart.
          itemList.removeAll(sortedList);
          pageChapterCount = 1;
          index = 0;
          continue;
        }
        // Last one
        currentPageHashCode++;
        OneChapter header2 = new OneChapter();
        header2.subtitle = ((OneChapter) itemList.get(index)).bookUrl;
        header2.chapterId = -1;
        sortedList.add(header2);
        for (int j = 0; j < pageChapterCount; j++) {
          ((OneChapter) itemList.get(j)).sortOrder = currentPageHashCode;
          sortedList.add(itemList.get(j));
        }
        break;
      }
      // remove empty items
      ArrayList garbageList = new ArrayList();
      Iterator it = sortedList.iterator();
      while (it.hasNext()) {
        OneChapter oneChapter = (OneChapter) it.next();
        if (oneChapter.subtitle != null && oneChapter.chapterId == -1 && oneChapter.subtitle.equals("")) {
          garbageList.add(oneChapter);
        }
      }
      sortedList.removeAll(garbageList);
    } else if (pageChapter.getReadMode() == 1) {
      // In read mode 1, items are not split and get no sortOrder.
      OneChapter header = new OneChapter();
      header.subtitle = pageChapter.getBookId();
      header.chapterId = -1;
      sortedList.add(header);
      sortedList.addAll(itemList);
    }

    return sortedList; // Return group result
  }

  /**
   * Returns the sortOrder of the first row with this chapterId, which mode-0 grouping set to its
   * run number, or 0 when no row matches.
   */
  public final int getChapterPageNumber(int chapterId) {
    Iterator it = chapters.iterator();
    while (true) {
      if (!it.hasNext()) {
        return 0;
      }
      OneChapter oneChapter = (OneChapter) it.next();
      if (oneChapter.chapterId == chapterId) {
        return oneChapter.sortOrder;
      }
    }
  }

  @Override
  public final int getItemViewType(int position) {
    // The position just past the rows is the tail, whether or not getCount includes it.
    if (position == chapters.size()) {
      return 2;
    }
    OneChapter item = (OneChapter) chapters.get(position);

    // Headers carry chapterId -1.
    return item.chapterId == -1 ? 0 : 1;
  }

  @Override
  public final int getViewTypeCount() {
    // The three types are header, chapter and tail; ListView keeps a separate recycle pool for
    // each.
    return 3;
  }
}
