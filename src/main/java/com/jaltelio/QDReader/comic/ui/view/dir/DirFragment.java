package com.jaltelio.QDReader.comic.ui.view.dir;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.ui.ComicManagerActivity;
import com.jaltelio.QDReader.comic.ui.ComicReadActivity;

/**
 * The directory page of the comic manager: the chapters in reading order (or the other way round),
 * each marked as vip, bought or downloaded; a tap opens the chapter in the reader.
 */
public class DirFragment extends LinearLayout {
	private final ComicManagerActivity activity;
	private final int bookId;
	private final boolean isRead;
	private final ComicChapterLoader chapterLoader;
	public BaseAdapter adapter;
	private boolean reversed;

	public DirFragment(ComicManagerActivity activity, int bookId, boolean isRead) {
		super(activity);
		this.activity = activity;
		this.bookId = bookId;
		this.isRead = isRead;
		this.chapterLoader = ComicChapterLoader.getInstance(bookId);
		setOrientation(VERTICAL);
		ListView list = new ListView(activity);
		adapter = new ChapterAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChapter((ComicChapter) adapter.getItem(position));
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Fetches the chapter list again and shows it. */
	public final void refresh() {
		chapterLoader.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				adapter.notifyDataSetChanged();
			}
		});
		chapterLoader.reload();
	}

	/** Turns the order of the chapters round; true when the last chapter now comes first. */
	public final boolean toggleOrder() {
		reversed = !reversed;
		adapter.notifyDataSetChanged();
		return reversed;
	}

	private void openChapter(ComicChapter chapter) {
		Intent intent = new Intent(activity, ComicReadActivity.class);
		intent.putExtra("QDBookId", bookId);
		intent.putExtra("ChapterId", chapter.chapterId);
		if (isRead) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		activity.startActivity(intent);
		if (isRead) {
			activity.finish();
		}
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			return true;
		}
		return false;
	}

	private class ChapterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return chapterLoader.chapters.size();
		}

		@Override
		public Object getItem(int position) {
			int count = getCount();
			return chapterLoader.chapters.get(reversed ? count - 1 - position : position);
		}

		@Override
		public long getItemId(int position) {
			return ((ComicChapter) getItem(position)).chapterId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
			row.setPadding(24, 24, 24, 24);
			ComicChapter chapter = (ComicChapter) getItem(position);
			StringBuilder text = new StringBuilder(chapter.chapterName == null ? "" : chapter.chapterName);
			if (chapter.vip == 1) {
				text.append(chapter.buy == 1 ? "  [VIP ✓]" : "  [VIP " + chapter.price + "]");
			}
			if (chapter.downloaded == 1) {
				text.append("  ↓");
			}
			row.setText(text);
			row.setTextColor(chapter.vip == 1 && chapter.buy == 0 ? Color.GRAY : Color.DKGRAY);
			return row;
		}
	}
}
