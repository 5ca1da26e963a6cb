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

/**
 * Digest list adapter. It starts with an empty list, so getCount is 0 until setItems replaces the
 * list.
 */
public final class DigestAdapter extends BaseAdapter
{
  // Deletes the digest from the database and from the reader's cached digest list.
  static void removeDigest(DigestAdapter paramDigestAdapter, int paramInt)
  {
    ReaderSettings.getInstance();
    // The tab is refreshed only when a database row was actually deleted. The cached list below is
    // searched either way.
    if (ReaderSettings.deleteDigest(paramInt) > 0)
      paramDigestAdapter.activity.viewGroup.chapterView.showDigestTab();

    if (paramDigestAdapter.activity.getPageProvider().getNoteList() != null) {
      int N = paramDigestAdapter.activity.getPageProvider().getNoteList().size();
      // Only the first entry with this sourceId is removed. The break also stops the loop before
      // the shrunken list is read past its end with the old N.
      for (int j = 0 ; j < N; j++)
        if (paramDigestAdapter.activity.getPageProvider().getNoteList().get(j).sourceId == paramInt) {
          paramDigestAdapter.activity.getPageProvider().getNoteList().remove(j);
          paramDigestAdapter.activity.viewGroup.chapterView.showDigestTab();
          break;
        }
    }
  }

  public DigestAdapter(BookReaderActivity paramBookReaderActivity)
  {
    this.activity = paramBookReaderActivity;
    this.inflater = LayoutInflater.from(this.activity);
  }

  public final long getItemId(int paramInt)
  {
    // The id is the position, so it changes when items are removed.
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
    FileInfo localFileInfo = (FileInfo)getItem(paramInt);
    DigestViewHolder localDigestViewHolder;
    // Inflates and caches child views only for new rows. Recycled rows reuse the holder stored in
    // the tag.
    if (paramView == null)
    {
      localDigestViewHolder = new DigestViewHolder();
      paramView = this.inflater.inflate(R.layout.item_list_bookdigest, null);
      localDigestViewHolder.title = ((TextView)paramView.findViewById(R.id.item_bookdigest_description));
      localDigestViewHolder.annotation = ((TextView)paramView.findViewById(R.id.item_bookdigest_annotation));
      localDigestViewHolder.source = ((TextView)paramView.findViewById(R.id.item_bookdigest_from));
      localDigestViewHolder.time = ((TextView)paramView.findViewById(R.id.item_bookdigest_time));
      paramView.setTag(localDigestViewHolder);
    }
    else
    {
      localDigestViewHolder = (DigestViewHolder)paramView.getTag();
    }
    
    String str1 = localFileInfo.cover;
    // In reading mode 2 the cover text is mapped here, and mapIfEnabled is still applied to the
    // result below.
    if (CloudaryApplication.readingMode == 2) {
    	str1=CharMapper.mapChars(true, localFileInfo.cover);
    }
    // The whitespace string resource is used as a regex and removed everywhere, after trimming the
    // ends.
    localDigestViewHolder.title.setText(CharMapper.mapIfEnabled(str1.trim().replaceAll(this.activity.getString(R.string.chinese_whitespace), ""))); 
    // Full-width colons become ASCII ':' before the text is formatted against the current date.
    localDigestViewHolder.time.setText(DensityUtil.formatDate(new Date(),localFileInfo.path.replaceAll("\uff1a", ":")));
    localDigestViewHolder.source.setText(CharMapper.mapIfEnabled(localFileInfo.summary));
    // Recycled rows must hide the annotation when format is null or empty, or the previous item's
    // text stays visible.
    if (!TextUtils.isEmpty(localFileInfo.format))
    {
      localDigestViewHolder.annotation.setVisibility(View.VISIBLE);
      localDigestViewHolder.annotation.setText(this.activity.getString(R.string.bookreader_digest_title) + CharMapper.mapIfEnabled(localFileInfo.format));
    }
    else
    {
      localDigestViewHolder.annotation.setVisibility(View.GONE);
    }
    // Listeners are rebound on every call because a recycled row may now show a different digest.
    paramView.setOnClickListener(new DigestClickListener(this,localFileInfo));
    paramView.setOnLongClickListener(new DigestLongClickListener(this,localFileInfo));
    return paramView;
  }

  public final void setItems(ArrayList<FileInfo> paramArrayList)
  {
    this.items = paramArrayList;
  }

  private LayoutInflater inflater;
  private ArrayList<FileInfo> items=new ArrayList<FileInfo>();
  BookReaderActivity activity;
}
