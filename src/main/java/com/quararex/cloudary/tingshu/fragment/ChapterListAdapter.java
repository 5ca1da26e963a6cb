/*
 * List adapter for a book's chapters that binds each row through ChapterItemViewHolder and tracks
 * which chapter is playing and how far it has played. It keeps a map from each live holder to the
 * chapter id that holder last showed. That map lets a download update for one chapter reach its
 * row directly, without a full list refresh. refreshItem instead re-binds one visible row found by
 * chapter id. The autoRefresh flag gates both of these targeted updates.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.tingshu.player.PlayerItem;
import com.quararex.cloudary.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChapterListAdapter extends BaseAdapter {
	private static final String TAG = ChapterListAdapter.class.getSimpleName();
	protected OneChapter playingChapter;
	protected PlayerItem playingItem;
	protected List chapters;
	protected Context context;
	protected LayoutInflater inflater;
	protected Book book;
	protected boolean manageMode;
	protected boolean autoRefresh = true;
	protected int playingIndex = 0;
	int playingProgress;
	protected DownloadItem downloadManager;
	/**
	 * Keys are holders and values are chapter ids as strings. getView overwrites a recycled
	 * holder's entry, so each holder maps to the row it currently shows.
	 */
	private HashMap holders = new HashMap();
	ChapterActionListener listener;

	public ChapterListAdapter(Context context, Book book, boolean manageMode) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.book = book;
		this.manageMode = manageMode;
	}

	public final void setActionListener(ChapterActionListener listener) {
		this.listener = listener;
	}

	public final void setChapters(List chapterlist) {
		chapters = chapterlist;
		notifyDataSetChanged();
	}

	/**
	 * A null item leaves all playing state unchanged and skips the refresh.
	 */
	public final void setPlayingItem(int index, OneChapter chapter,
			PlayerItem item) {
		if (item != null) {
			// A finished item resets progress to 0; otherwise the player's current position is
			// used.
			if (item.isFinished()) {
				playingProgress = 0;
			} else {
				playingProgress = item.getPosition();
			}
			playingIndex = index;
			playingChapter = chapter;
			playingItem = item;
			notifyDataSetChanged();
			Logger.getInstance().info(
					TAG,
					(new StringBuilder()).append("setPlayingItem,index=")
							.append(index).append(",isPlaying=")
							.append(item.isPlaying()).toString());
		}
	}

	public void updateDownloadState(DownloadItem manager, OneChapter chapter,
			boolean refresh) {
		if (manager != null && chapter != null) {
			downloadManager = manager;
			// The string form of the chapter id matches what getView stores as the map value.
			String key = "" + chapter.chapterId;
			ChapterItemViewHolder holder = findHolder(key);
			if (holder != null && refresh && autoRefresh) {
				ChapterItemViewHolder.updateDownloadStatus(context, manager,chapter, holder);

			}

		}

	}

	public final void setPlayingState(PlayerItem item, OneChapter chapter,
			int curindex) {
		playingItem = item;
		if (item.isFinished()) {
			playingProgress = 0;
		} else {

			// Here the progress comes from curindex rather than from the item, and the list is not
			// refreshed. item and chapter must be non-null.
			playingProgress = curindex;
		}
		playingChapter = chapter;
		findHolder("" + chapter.chapterId);
	}

	public final void setAutoRefresh(boolean refresh) {
		autoRefresh = refresh;
	}

	public int getCount() {
		return chapters != null ? chapters.size() : 0;
	}

	public Object getItem(int index) {

		// An index at or past the count returns null instead of throwing.
		return index >= getCount() ? null : (BaseResponse) chapters.get(index);

	}

	public long getItemId(int index) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		OneChapter chapter = (OneChapter) getItem(position);

		ChapterItemViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.tingshu_item_chapterslist, null);
			holder = new ChapterItemViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ChapterItemViewHolder) convertView.getTag();

		}
		// Recorded before binding so that findHolder can locate this row by chapter id while it is
		// visible.
		holders.put(holder, chapter.chapterId + "");

		ChapterItemViewHolder.bindViewHolder(holder, this.context, chapter,
				position, this.listener, this.playingItem, this.playingProgress,
				this.manageMode, this.book, this);

		return convertView;

	}

	/**
	 * 
	 * 查找一个ItemViewHolder
	 * 
	 */
	private ChapterItemViewHolder findHolder(String chapterId) {
		// Linear scan over the holders; the containsValue check avoids iterating when no row shows
		// the chapter. If two holders map to the same id, the first one the iterator reaches is
		// returned.
		if (holders != null && holders.containsValue(chapterId)) {
			Iterator iterator = holders.keySet().iterator();
			do {
				if (!iterator.hasNext())
					break;
				ChapterItemViewHolder holder = (ChapterItemViewHolder) iterator
						.next();
				if (((String) holders.get(holder)).equals(chapterId))
					return holder;
			} while (true);
		}
		return null;
	}

	/**
	 * 
	 * 刷新相应的Item
	 * 
	 */
	public final void refreshItem(final int chapterItemId,
			final ListView listView) {
		// Only rows between the first and last visible positions are checked. The first match is
		// re-bound in place by calling getView with its existing child view; nothing happens when
		// the chapter is off screen.
		if (!autoRefresh)
			return;
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();

		for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
			if (chapterItemId == ((OneChapter) listView
					.getItemAtPosition(position)).chapterId) {
				View view = listView.getChildAt(position
						- firstVisiblePosition);
				listView.getAdapter().getView(position, view, listView);
				return;
			}
		}
	}
}
