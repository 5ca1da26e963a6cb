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

/**
 * Bookmark list adapter. Rows whose lastChapter is null or empty are header rows (type 0).
 */
public final class BookmarkAdapter extends BaseAdapter
{
  // Deletes the bookmark from the database and refreshes the reader's bookmark state.
  static void removeBookmark(BookmarkAdapter paramBookmarkAdapter, int paramInt, long paramLong)
  {
    ReaderSettings.getInstance();
    if (ReaderSettings.deleteBookmark(paramInt) > 0)
      paramBookmarkAdapter.activity.viewGroup.chapterView.showBookmarkTab();
    // The bookmark list is refreshed even when no database row was deleted.
    paramBookmarkAdapter.activity.viewGroup.updateBookmark(paramLong, false);
  }

  public BookmarkAdapter(BookReaderActivity paramBookReaderActivity, PageBookReadChapter paramPageBookReadChapter)
  {
    activity = paramBookReaderActivity;
    this.chapterPage = paramPageBookReadChapter;
    this.inflater = LayoutInflater.from(activity);
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    BookRecord localBookmark = (BookRecord)getItem(paramInt);
    TextViewHolder holder;
    if (paramView == null)
    {
      holder = new TextViewHolder((byte) 0);
      paramView = this.inflater.inflate(R.layout.item_list_bookmarkv2, null);
      holder.labelView = ((TextView)paramView.findViewById(R.id.item_bookmark_description));
      holder.detailView = ((TextView)paramView.findViewById(R.id.item_bookmark_from));
      holder.countView = ((TextView)paramView.findViewById(R.id.item_bookmark_time));
      paramView.setTag(holder);
    }
    else
    {
      holder = (TextViewHolder)paramView.getTag();
    }
    
    String str = localBookmark.cover;
    // In reading mode 2 the cover text is mapped through CharMapper first.
    if (CloudaryApplication.readingMode == 2)
      str = CharMapper.mapChars(true,localBookmark.cover);
    
    // Header rows set only the label, untrimmed. Two view types keep header views from being
    // recycled as bookmark rows.
    if (getItemViewType(paramInt)==0) {
    	holder.labelView.setText(str);
    }else{
    	holder.labelView.setText(str.trim().replaceAll(this.activity.getString(R.string.chinese_whitespace), "")); 
    	// Full-width colons become ASCII ':' before date formatting.
    	holder.countView.setText(DensityUtil.formatDate(new Date(), localBookmark.intro.replaceAll("\uff1a", ":")));
    	holder.detailView.setText(localBookmark.lastChapter);
    }
    // The position is captured at bind time, and the listeners recheck the row type by that
    // position.
    paramView.setOnClickListener(new BookmarkClickListener(this,paramInt,localBookmark));
    paramView.setOnLongClickListener(new BookmarkLongClickListener(this, paramInt, localBookmark));
    if(getItemViewType(paramInt)==0)
    {
    	paramView.setBackgroundResource(R.drawable.bg_item_book_reader_chapterlist_volume);

    }else{
    	paramView.setBackgroundResource(R.drawable.selector_bookread_chapter_item);
    }
    return paramView;
  }

  public final void setItems(ArrayList<BookRecord> paramArrayList)
  {
    this.items = paramArrayList;
  }

  @Override
  public final int getItemViewType(int paramInt){
 	 // This must match the header test used by the click listeners. getViewTypeCount must stay 2.
 	 return ((this.items.get(paramInt).lastChapter==null)||(this.items.get(paramInt).lastChapter.equals(""))) ? 0:1;
  }
  //在系统绘制时，我们可以通过重写BaseAdapter中的getViewTypeCount()和getItemViewType()来指定Adapter中不同视图的类型，
  //这样便于系统进行优化。
  @Override
  public final int getViewTypeCount(){
	  return 2;
  }

  private PageBookReadChapter chapterPage;
  private LayoutInflater inflater;
  private ArrayList<BookRecord> items = new ArrayList<BookRecord>();
  BookReaderActivity activity;
}
