package com.jaltelio.QDReader.ui.v3.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.ui.v3.QDDirectoryActivity;
import com.quararex.cloudary.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The bookmark page of the directory screen: the book's bookmarks, newest first, each with its
 * text, time and progress. A tap opens the reader at the bookmark (chapter index and offset).
 */
public class BookmarkHelper extends BaseAdapter implements AdapterView.OnItemClickListener {
	private QDDirectoryActivity activity;
	private int bookId;
	private ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
	private ListView listView;
	private TextView emptyView;

	public final View createView(QDDirectoryActivity activity, int bookId) {
		this.activity = activity;
		this.bookId = bookId;
		android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
		listView = new ListView(activity);
		emptyView = new TextView(activity);
		emptyView.setText(R.string.v3_bookmark_empty);
		emptyView.setGravity(android.view.Gravity.CENTER);
		frame.addView(listView);
		frame.addView(emptyView);
		listView.setEmptyView(emptyView);
		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
		return frame;
	}

	public final void loadBookmarks() {
		bookmarks = BookStore.getBookmarks(bookId);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.v3_bookmark_item, parent, false);
		Bookmark mark = bookmarks.get(position);
		((TextView) view.findViewById(R.id.txvBookmarkTitle)).setText(mark.title);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mark.addTime));
		((TextView) view.findViewById(R.id.txvBookmarkInfo)).setText(activity.getString(R.string.v3_bookmark_info, time, mark.percent));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bookmark mark = bookmarks.get(position);
		activity.openChapter(new int[] { mark.chapterIndex, mark.position });
	}
}
