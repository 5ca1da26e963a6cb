package com.jaltelio.QDReader.ui.v3.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.Bookmark;
import com.quararex.cloudary.R;

import java.util.ArrayList;

/**
 * Builds the bookmark page of the directory screen of a book of the device: its bookmarks, the
 * newest first; a tap returns the bookmark's chapter and place to the reader ("GoToToPosition").
 */
public class DirectoryItemBuilder {

	public final View build(final Activity activity, int bookId) {
		final ArrayList<Bookmark> marks = BookStore.getBookmarks(bookId);
		ListView list = new ListView(activity);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return marks.size();
			}

			@Override
			public Object getItem(int position) {
				return marks.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: LayoutInflater.from(activity).inflate(R.layout.v3_bookmark_item, parent, false);
				Bookmark mark = marks.get(position);
				((TextView) view.findViewById(R.id.txvBookmarkTitle)).setText(mark.title);
				((TextView) view.findViewById(R.id.txvBookmarkInfo)).setText(mark.percent + "%");
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bookmark mark = marks.get(position);
				Intent data = new Intent();
				data.putExtra("GoToToPosition", new int[] { mark.chapterIndex, mark.position });
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		});
		return list;
	}
}
