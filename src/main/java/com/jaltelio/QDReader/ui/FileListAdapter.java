package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.FileItem;
import com.quararex.cloudary.R;

/** The rows of the file browser: icon, name, size and whether the book is on the shelf. */
class FileListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final FileBrowserActivity activity;

	FileListAdapter(Context context, FileBrowserActivity activity) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.fileItems == null ? 0 : activity.fileItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.fileItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filebrowser_item, null);
		}
		final FileItem item = (FileItem) getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.filebrowser_item_icon);
		TextView name = (TextView) convertView.findViewById(R.id.filebrowser_item_name);
		TextView size = (TextView) convertView.findViewById(R.id.filebrowser_item_size);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.filebrowser_item_check);
		name.setText(item.fileName);
		if (item.fileType == 1) {
			icon.setImageResource(R.drawable.format_dir);
			size.setText("");
			check.setVisibility(View.GONE);
		} else {
			icon.setImageResource(R.drawable.format_txt);
			size.setText(item.fileSize);
			check.setVisibility(View.VISIBLE);
			check.setChecked(activity.selectedPaths.contains(item.filePath));
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the box flips itself on a tap; toggleShelfBook sets it from the shelf
					FileBrowserActivity.toggleShelfBook(activity, item.filePath, check, activity.categoryId);
				}
			});
		}
		return convertView;
	}
}
