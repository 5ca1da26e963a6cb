package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.jaltelio.QDReader.model.FileItem;
import com.quararex.cloudary.R;

import java.io.File;

/** A folder opens; a book file is added to the local shelf, or taken off it. */
class FileItemClickListener implements AdapterView.OnItemClickListener {
	private final FileBrowserActivity activity;

	FileItemClickListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem item = (FileItem) activity.fileItems.get(position);
		if (item.fileType == 1) {
			if (activity.scanning) {
				return;
			}
			activity.currentDir = new File(item.filePath);
			FileBrowserActivity.showFiles(activity, activity.currentDir.listFiles());
		} else {
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.filebrowser_item_check);
			FileBrowserActivity.toggleShelfBook(activity, item.filePath, checkBox, activity.categoryId);
		}
	}
}
