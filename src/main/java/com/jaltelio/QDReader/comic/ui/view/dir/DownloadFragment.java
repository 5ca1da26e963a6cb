package com.jaltelio.QDReader.comic.ui.view.dir;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;
import com.jaltelio.QDReader.comic.loader.ComicLoaderFactory;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.ui.ComicManagerActivity;

import java.util.HashSet;

/**
 * The download page of the comic manager: the chapters that can be read (free or bought), each
 * downloaded, downloading or to be downloaded; a tap downloads the chapter.
 */
public class DownloadFragment extends LinearLayout {
	private final ComicManagerActivity activity;
	private final int bookId;
	private final ComicChapterLoader chapterLoader;
	private final HashSet<Integer> downloading = new HashSet<Integer>();
	public BaseAdapter adapter;

	public DownloadFragment(ComicManagerActivity activity, int bookId) {
		super(activity);
		this.activity = activity;
		this.bookId = bookId;
		this.chapterLoader = ComicChapterLoader.getInstance(bookId);
		setOrientation(VERTICAL);
		ListView list = new ListView(activity);
		adapter = new DownloadAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				download((ComicChapter) adapter.getItem(position));
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void refresh() {
		adapter.notifyDataSetChanged();
	}

	/** A download has ended (or made progress): the chapter is no longer marked as downloading. */
	public final void onChapterDownloaded(int chapterId) {
		downloading.remove(chapterId);
		adapter.notifyDataSetChanged();
	}

	private void download(ComicChapter chapter) {
		if (chapter.downloaded == 1 || downloading.contains(chapter.chapterId)) {
			return;
		}
		downloading.add(chapter.chapterId);
		ComicLoaderFactory.getInstance().downloadChapter(activity, bookId, chapter.chapterId);
		adapter.notifyDataSetChanged();
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			return true;
		}
		return false;
	}

	private java.util.ArrayList<ComicChapter> readable() {
		java.util.ArrayList<ComicChapter> list = new java.util.ArrayList<ComicChapter>();
		for (Object item : chapterLoader.chapters) {
			ComicChapter chapter = (ComicChapter) item;
			if (chapter.vip == 0 || chapter.buy == 1) {
				list.add(chapter);
			}
		}
		return list;
	}

	private class DownloadAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return readable().size();
		}

		@Override
		public Object getItem(int position) {
			return readable().get(position);
		}

		@Override
		public long getItemId(int position) {
			return ((ComicChapter) getItem(position)).chapterId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
			row.setPadding(24, 24, 24, 24);
			row.setTextColor(Color.DKGRAY);
			ComicChapter chapter = (ComicChapter) getItem(position);
			String state = chapter.downloaded == 1 ? "✓" : downloading.contains(chapter.chapterId) ? "…" : "↓";
			row.setText(chapter.chapterName + "  " + state);
			return row;
		}
	}
}
