package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/** The chapter names of a book of the device; the chapter being read is highlighted. */
class DirectoryAdapter extends BaseAdapter {
	private final DirectoryActivity activity;
	private final LayoutInflater inflater;

	DirectoryAdapter(DirectoryActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return DirectoryActivity.accessDirectoryList(activity) == null ? 0 : DirectoryActivity.accessDirectoryList(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return DirectoryActivity.accessDirectoryList(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.v3_bookdirectory_qd_item, parent, false);
		view.findViewById(R.id.txvVolume).setVisibility(View.GONE);
		view.findViewById(R.id.chkSelect).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.txvChapterName)).setText(String.valueOf(getItem(position)));
		((TextView) view.findViewById(R.id.txvChapterFlag)).setText("");
		view.setBackgroundColor(position == DirectoryActivity.accessChapterIndex(activity)
				? activity.getResources().getColor(R.color.v3_current_bg) : 0);
		return view;
	}
}
