package com.jaltelio.QDReader.ui.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** The cloud progress entries: the chapter read elsewhere and when. */
class CloudProgressAdapter extends BaseAdapter {
	private final QDReaderMenu menu;
	private final JSONArray items;

	CloudProgressAdapter(QDReaderMenu menu, JSONArray items) {
		this.menu = menu;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public Object getItem(int position) {
		return items.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The index in the reader's chapter list of the entry's chapter, or -1. */
	final int chapterIndex(int position) {
		int chapterId = ((JSONObject) getItem(position)).optInt("ChapterId");
		ArrayList chapters = ((TextReadActivity) menu.getContext()).chapterList;
		for (int i = 0; chapters != null && i < chapters.size(); i++) {
			if (((ChapterItem) chapters.get(i)).chapterId == chapterId) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(menu.getContext());
		text.setTextColor(0xFFFFFFFF);
		text.setPadding(16, 12, 16, 12);
		int index = chapterIndex(position);
		ArrayList chapters = ((TextReadActivity) menu.getContext()).chapterList;
		String name = index < 0 ? "" : ((ChapterItem) chapters.get(index)).chapterName;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(((JSONObject) getItem(position)).optLong("LastReadTime")));
		text.setText(menu.getContext().getString(R.string.qdmenu_cloud_item, index + 1, name) + "  " + time);
		return text;
	}
}
