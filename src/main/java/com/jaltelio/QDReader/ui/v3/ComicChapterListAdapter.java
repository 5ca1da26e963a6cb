package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The pages of the preview as a list of page numbers; a tap on a row goes to the listener. */
class ComicChapterListAdapter extends ArrayAdapter<String> {
	private final ComicChapterListener listener;

	ComicChapterListAdapter(ComicChapterPreView view, Context context, ArrayList dataList, ComicChapterListener listener) {
		super(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		for (int i = 0; dataList != null && i < dataList.size(); i++) {
			add(String.valueOf(i + 1));
		}
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick((AdapterView<?>) parent, v, position, position);
			}
		});
		return row;
	}
}
