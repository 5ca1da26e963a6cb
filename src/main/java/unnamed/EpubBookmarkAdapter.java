package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.epubreader.EpubBookReaderActivity;
import com.quararex.cloudary.epubreader.EpubPageBookReadChapter;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the bookmark records of an EPUB book. getItemViewType reports type 1 for every row.
 */
public final class EpubBookmarkAdapter extends BaseAdapter {
	  private ArrayList bookmarks;
	  EpubBookReaderActivity activity;
	  private LayoutInflater inflater;
	  private EpubPageBookReadChapter pageChapter;

	  public EpubBookmarkAdapter(EpubBookReaderActivity activity, EpubPageBookReadChapter pageChapter) {
	    bookmarks = new ArrayList();
	    this.activity = activity;
	    this.pageChapter = pageChapter;

	    inflater = LayoutInflater.from(this.activity);
	  }

	  public final long getItemId(int position) {
	    return position;
	  }

	  public final int getCount() {
	    return bookmarks.size();
	  }

	  @Override
	  public final Object getItem(int position) {
	    return bookmarks.get(position);
	  }

	  @Override
	  public final View getView(int position, View convertView, ViewGroup parent) {
	    View view;
	    // Each row reads a BookRecord: cover supplies the description and intro supplies the time
	    // text.
	    BookRecord bookmarkItem = (BookRecord) getItem(position);
	    BookmarkViewHolder holder;
	    if (convertView == null) {
	      holder = new BookmarkViewHolder(this);
	      view = inflater.inflate(R.layout.item_list_bookmarkv2, null);
	      holder.descriptionText = (TextView) view.findViewById(R.id.item_bookmark_description);
	      holder.fromText = (TextView) view.findViewById(R.id.item_bookmark_from);
	      holder.timeText = (TextView) view.findViewById(R.id.item_bookmark_time);
	      view.setTag(holder);
	    } else {
	      view = convertView;
	      holder = (BookmarkViewHolder) view.getTag();
	    }

	    String description = CharMapper.mapIfEnabled(bookmarkItem.cover);
	    if (getItemViewType(position) == 0) {
	      holder.descriptionText.setText(description);
	    } else {
	      // Trims the text and removes every match of the chinese_whitespace string resource.
	      // replaceAll reads that resource as a regular expression.
	      holder.descriptionText.setText(description.trim().replaceAll(activity.getString(R.string.chinese_whitespace), ""));
	      // Full-width colons in intro become ASCII colons before DateUtil formats the time.
	      holder.timeText.setText(DensityUtil.formatTime(new Date(), bookmarkItem.intro.replaceAll("：", ":")));
	      holder.fromText.setText("");
	    }

	    // New listeners are set on every bind, so each one captures this row's position and
	    // record.
	    view.setOnClickListener(new BookmarkItemClickListener(this, position, bookmarkItem));
	    view.setOnLongClickListener(new EpubBookmarkLongClickListener(this, position, bookmarkItem));

	    if (getItemViewType(position) == 0) {
	      view.setBackgroundResource(R.drawable.bg_item_book_reader_chapterlist_volume);
	    } else {
	      view.setBackgroundResource(R.drawable.selector_bookread_chapter_item);
	    }

	    return view;
	  }

	  public final void setBookmarks(ArrayList items) {
	    this.bookmarks = items;
	  }

	  public final int getItemViewType(int position) {
	    return 1;
	  }

	  public final int getViewTypeCount() {
	    return 2;
	  }

	  /**
	   * Deletes the bookmark with the given id. The list refreshes only when a row was actually
	   * deleted. The bookmarked flag for updateTime is cleared in every case.
	   */
	  static void deleteBookmark(EpubBookmarkAdapter adapter, int bookmarkId, long updateTime) {
	    ReaderSettings.getInstance();
	    if (ReaderSettings.deleteBookmark(bookmarkId) > 0) {
	      adapter.activity.bookView.chapterView.loadFromDatabase();
	    }
	    adapter.activity.getSettings().removeBookmark(updateTime, false);
	  }
	}
