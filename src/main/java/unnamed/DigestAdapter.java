/*
 * Backs the reader's digest list, where each FileInfo row shows cleaned text, a formatted time, a
 * source line and an optional annotation. getView reuses recycled rows through a DigestViewHolder
 * kept in the view tag. It attaches new click and long-click listeners that carry the row's
 * FileInfo. removeDigest deletes a digest by id both in the settings database and in the page
 * provider's cached note list. setItems swaps the list reference without calling
 * notifyDataSetChanged.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.FileInfo;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;

public final class DigestAdapter extends BaseAdapter
{
  // Deletes the digest from the database and from the reader's cached digest list.
  static void removeDigest(DigestAdapter adapter, int digestId)
  {
    ReaderSettings.getInstance();
    // The tab is shown again right after a successful database delete, and again below if the
    // cached list held the same id.
    if (ReaderSettings.deleteDigest(digestId) > 0)
      adapter.activity.viewGroup.chapterView.showDigestTab();

    // Only the first cached entry with a matching sourceId is removed. The break also stops the
    // loop before it reads past the shortened list, because N was taken before the removal.
    if (adapter.activity.getPageProvider().getNoteList() != null) {
      int N = adapter.activity.getPageProvider().getNoteList().size();
      for (int j = 0 ; j < N; j++)
        if (adapter.activity.getPageProvider().getNoteList().get(j).sourceId == digestId) {
          adapter.activity.getPageProvider().getNoteList().remove(j);
          adapter.activity.viewGroup.chapterView.showDigestTab();
          break;
        }
    }
  }

  public DigestAdapter(BookReaderActivity activity)
  {
    this.activity = activity;
    this.inflater = LayoutInflater.from(this.activity);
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
    FileInfo digest = (FileInfo)getItem(position);
    DigestViewHolder holder;
    if (convertView == null)
    {
      holder = new DigestViewHolder();
      convertView = this.inflater.inflate(R.layout.item_list_bookdigest, null);
      holder.title = ((TextView)convertView.findViewById(R.id.item_bookdigest_description));
      holder.annotation = ((TextView)convertView.findViewById(R.id.item_bookdigest_annotation));
      holder.source = ((TextView)convertView.findViewById(R.id.item_bookdigest_from));
      holder.time = ((TextView)convertView.findViewById(R.id.item_bookdigest_time));
      convertView.setTag(holder);
    }
    else
    {
      holder = (DigestViewHolder)convertView.getTag();
    }
    
    // Reading mode 2 sends the text through CharMapper before the trim and the whitespace removal.
    String text = digest.cover;
    if (CloudaryApplication.readingMode == 2) {
    	text=CharMapper.mapChars(true, digest.cover);
    }
    // The chinese_whitespace string acts as a regular expression in replaceAll, and every match is
    // removed.
    holder.title.setText(CharMapper.mapIfEnabled(text.trim().replaceAll(this.activity.getString(R.string.chinese_whitespace), ""))); 
    // Full-width colons in path become ASCII colons before formatting, e.g. "12：30" becomes
    // "12:30".
    holder.time.setText(DensityUtil.formatDate(new Date(),digest.path.replaceAll("\uff1a", ":")));
    holder.source.setText(CharMapper.mapIfEnabled(digest.summary));
    // The annotation is hidden again when format is empty, because a recycled row may still show
    // the annotation of an earlier digest.
    if (!TextUtils.isEmpty(digest.format))
    {
      holder.annotation.setVisibility(View.VISIBLE);
      holder.annotation.setText(this.activity.getString(R.string.bookreader_digest_title) + CharMapper.mapIfEnabled(digest.format));
    }
    else
    {
      holder.annotation.setVisibility(View.GONE);
    }
    // New listeners on each bind keep a recycled view from acting on the digest it showed before.
    convertView.setOnClickListener(new DigestClickListener(this,digest));
    convertView.setOnLongClickListener(new DigestLongClickListener(this,digest));
    return convertView;
  }

  public final void setItems(ArrayList<FileInfo> items)
  {
    this.items = items;
  }

  private LayoutInflater inflater;
  private ArrayList<FileInfo> items=new ArrayList<FileInfo>();
  BookReaderActivity activity;
}
