/*
 * Backs the reader's bookmark list, where a BookRecord with a null or empty lastChapter is a
 * heading row (view type 0) and any other record is a bookmark row (type 1). Rows reuse recycled
 * views through a TextViewHolder kept in the view tag. Each bind attaches new click and long-click
 * listeners that hold this adapter, the position and the record. setItems only swaps the list
 * reference and does not call notifyDataSetChanged.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.bookreader.PageBookReadChapter;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;

public final class BookmarkAdapter extends BaseAdapter
{
  // Deletes the bookmark from the database and refreshes the reader's bookmark state.
  static void removeBookmark(BookmarkAdapter adapter, int bookmarkId, long updateTime)
  {
    ReaderSettings.getInstance();
    // The bookmark tab is shown again only when the delete reports at least one removed row, but
    // updateBookmark runs either way with the given time.
    if (ReaderSettings.deleteBookmark(bookmarkId) > 0)
      adapter.activity.viewGroup.chapterView.showBookmarkTab();
    adapter.activity.viewGroup.updateBookmark(updateTime, false);
  }

  public BookmarkAdapter(BookReaderActivity readerActivity, PageBookReadChapter chapterPage)
  {
    activity = readerActivity;
    this.chapterPage = chapterPage;
    this.inflater = LayoutInflater.from(activity);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    BookRecord bookmark = (BookRecord)getItem(position);
    TextViewHolder holder;
    if (convertView == null)
    {
      holder = new TextViewHolder((byte) 0);
      convertView = this.inflater.inflate(R.layout.item_list_bookmarkv2, null);
      holder.labelView = ((TextView)convertView.findViewById(R.id.item_bookmark_description));
      holder.detailView = ((TextView)convertView.findViewById(R.id.item_bookmark_from));
      holder.countView = ((TextView)convertView.findViewById(R.id.item_bookmark_time));
      convertView.setTag(holder);
    }
    else
    {
      holder = (TextViewHolder)convertView.getTag();
    }
    
    // In reading mode 2 the text is passed through CharMapper before it is shown.
    String text = bookmark.cover;
    if (CloudaryApplication.readingMode == 2)
      text = CharMapper.mapChars(true,bookmark.cover);
    
    // Heading rows show the text unchanged; bookmark rows also fill the time and source views,
    // which heading rows leave as they were.
    if (getItemViewType(position)==0) {
    	holder.labelView.setText(text);
    }else{
    	// replaceAll treats the chinese_whitespace string as a regular expression and removes
    	// every match after the trim.
    	holder.labelView.setText(text.trim().replaceAll(this.activity.getString(R.string.chinese_whitespace), "")); 
    	// Full-width colons in intro become ASCII colons before the date formatting, so "12：30" is
    	// passed on as "12:30".
    	holder.countView.setText(DensityUtil.formatDate(new Date(), bookmark.intro.replaceAll("\uff1a", ":")));
    	holder.detailView.setText(bookmark.lastChapter);
    }
    // Listeners are rebuilt on every bind, so a recycled view never keeps the position and record
    // of the row it showed before.
    convertView.setOnClickListener(new BookmarkClickListener(this,position,bookmark));
    convertView.setOnLongClickListener(new BookmarkLongClickListener(this, position, bookmark));
    if(getItemViewType(position)==0)
    {
    	convertView.setBackgroundResource(R.drawable.bg_item_book_reader_chapterlist_volume);

    }else{
    	convertView.setBackgroundResource(R.drawable.selector_bookread_chapter_item);
    }
    return convertView;
  }

  public final void setItems(ArrayList<BookRecord> items)
  {
    this.items = items;
  }

  @Override
  public final int getItemViewType(int position){
 	 // Both click listeners check this value, and both ignore type 0 rows.
 	 return ((this.items.get(position).lastChapter==null)||(this.items.get(position).lastChapter.equals(""))) ? 0:1;
  }
  //在系统绘制时，我们可以通过重写BaseAdapter中的getViewTypeCount()和getItemViewType()来指定Adapter中不同视图的类型，
  //这样便于系统进行优化。
  @Override
  public final int getViewTypeCount(){
	  // This count must cover both values that getItemViewType returns, or the list could hand a
	  // recycled view of one type to a row of the other type.
	  return 2;
  }

  private PageBookReadChapter chapterPage;
  private LayoutInflater inflater;
  private ArrayList<BookRecord> items = new ArrayList<BookRecord>();
  /**
   * The listeners and callbacks reach the reader's view group through this package-visible field.
   */
  BookReaderActivity activity;
}
